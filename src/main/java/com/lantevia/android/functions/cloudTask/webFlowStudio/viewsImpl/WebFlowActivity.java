/*
 * Hosts the screen for building and running a web flow: a list of actions, a name field, a toolbar
 * menu that toggles between edit and finished modes, and a floating button that starts or stops a
 * run. It is the view for a WebFlowPresenterImpl: it forwards clicks and activity results to the
 * presenter and exposes setters the presenter calls back. A CloudTaskManagerService binder,
 * obtained through a bound service connection, is passed to the presenter and also used here to
 * record task status. mCurrentBuildStatus is the shared mode flag that chooses which name view,
 * menu text and adapter state are shown. A first-run guide kept in the webFlowGuide preferences
 * lays overlays on the root layout step by step. After a successful run, the flow can be drawn
 * into a share image.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.viewsImpl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebFlowAdapter;
import com.lantevia.android.adapter.WebFlowAdapterListener;
import com.lantevia.android.adapter.WebFlowSnapshotAdapter;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme;
import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.view.ActionListActivity;
import com.lantevia.android.functions.cloudTask.webFlowStudio.presenterImpl.WebFlowPresenterImpl;
import com.lantevia.android.functions.cloudTask.webFlowStudio.presenterInterface.WebFlowPresenter;
import com.lantevia.android.functions.cloudTask.webFlowStudio.viewsInterface.WebFlowView;
import com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask.CloudTaskManagerService;
import com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask.WebFlowTaskState;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomShareDialog;
import com.lantevia.android.widget.customListView.EditWebFlowListView;
import com.lantevia.android.widget.materialDesignEffect.MaterialFab;
import com.lantevia.android.widget.materialDesignEffect.MaterialFabRotateListener;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Implements WebFlowView, so the presenter drives visible changes through the overridden methods
 * below, which mostly delegate to the adapter, the fab or the two name views.
 */
public class WebFlowActivity extends BaseActivity implements WebFlowView {

    /**
     * Created only in initListView, which runs 400 ms after onCreate. Methods that dereference it,
     * such as setWebFlowToEdit or updateActionStatus, only work after that.
     */
    private WebFlowAdapter mWebFlowAdapter;

    private WebFlowPresenter mWebFlowPresenter;

    // request code
    private static final int REQUEST_CODE_ACTION_LIST_RESULT_DATA = 0;
    // 传递的数据
    private List<String> mActionListJsonString = new ArrayList<>();
    // 当前按下是添加数据 的哪个位置
    private int mPosition;

    /**
     * Time in milliseconds of the last accepted toolbar menu click. Starting at 0 lets the first
     * click through, and any click within 500 ms of an accepted one is ignored.
     */
    private long mTimeStamp = 0;
    /**
     * The same 500 ms guard, kept separately for the start fab so that a menu click never blocks a
     * start click.
     */
    private long mTimeStamp2 = 0;

    // views
    @InjectView(R.id.web_flow_lv)
    EditWebFlowListView mWebFlowLv;
    @InjectView(R.id.web_flow_start_fab)
    MaterialFab mWebFlowStartFab;
    @InjectView(R.id.web_flow_root_rl)
    RelativeLayout mRootRl;
    @InjectView(R.id.web_flow_tool_bar)
    Toolbar mToolbar;
    @InjectView(R.id.web_flow_tool_bar_menu_rl)
    RelativeLayout mToolbarMenuRl;
    @InjectView(R.id.web_flow_tool_bar_menu_tv)
    TextView mToolbarMenuTv;
    @InjectView(R.id.web_flow_name_et)
    EditText mNameEt;
    @InjectView(R.id.web_flow_name_tv)
    TextView mNameTv;
    @InjectView(R.id.web_flow_back_iv)
    LinearLayout mBackIv;
    // 当前标识
    public static final int CURRENT_BUILD_STATUS_EDIT = 0;
    public static final int CURRENT_BUILD_STATUS_FINISHED = 1;
    /**
     * Mode flag read across the screen. onCreate picks it from taskId, and setWebFlowToEdit and
     * setWebFlowToAccomplish switch it later. It decides whether the name appears in mNameEt or
     * mNameTv.
     */
    private int mCurrentBuildStatus = CURRENT_BUILD_STATUS_EDIT;

    // 从Intent中传递的数据
    // 初始状态
    private String mIntentFlowStatus;
    /**
     * Id from the starting intent. "-1" marks a new flow; any other value is loaded through the
     * presenter in initListView.
     */
    private String mTaskId;
    // Task状态
    private static final int TASK_RUNNING = 1;
    private static final int TASK_SHUTDOWN = 2;

    // Snapshot图片bitmap转换参数
    private DisplayImageOptions mOptions;
    // SharedPreference
    private SharedPreferences mPreferences;
    /**
     * Both preference objects are assigned in startGuide. onActivityResult, onDestroy and the
     * guide methods read them, so startGuide must have run before any of these.
     */
    private SharedPreferences.Editor mEditor;
    // 引导布局
    private View mGuideSetNameView;
    /**
     * Each overlay view is held from its add method until the matching remove method takes it out
     * of mRootRl.
     */
    private View mGuideAddActionView;
    private View mGuideAddAction2View;
    private View mGuideAddAction3View;
    private View mGuideFinishView;
    private View mGuideStartFlowView;

    // binder 相关
    private CloudTaskManagerService.TaskMangerBinder mTaskMangerBinder;
    /**
     * Targets the task manager service by action name, with the package restricted to this app.
     */
    Intent mBindIntent = new Intent();
    // 服务连接 用于获取Binder
    private ServiceConnection mTaskMangerServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The returned IBinder is cast straight to TaskMangerBinder, so the cast only holds
            // when the service runs in this process.
            mTaskMangerBinder = (CloudTaskManagerService.TaskMangerBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect; onDestroy checks for null before asking the binder to shut
            // the task down.
            mTaskMangerBinder = null;
        }
    };
    // 自定义分享对话框
    CustomShareDialog mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式
        Utils.setStatusBarColor(this, Color.parseColor("#e1e1e1"));
        setContentView(R.layout.activity_web_flow);
        ButterKnife.inject(this);
        // 绑定服务
        mBindIntent.setAction("WebFlow.TaskManger.SERVICE");
        mBindIntent.setPackage(getPackageName());
        // The connection fills mTaskMangerBinder asynchronously, so it may still be null when the
        // delayed initWidget hands it to the presenter.
        bindService(mBindIntent, mTaskMangerServiceConn, BIND_AUTO_CREATE);

        // The activity fills all three constructor slots. The presenter must exist before
        // initView, whose delayed work calls into it.
        mWebFlowPresenter = new WebFlowPresenterImpl(this, this, this);
        // 获取 Intent 提供的信息，判断其功能以及Task Id
        Intent intent = getIntent();
        // getExtras() and the taskId extra are required: without them, this line or the equals
        // call below throws NullPointerException.
        mTaskId = intent.getExtras().getString("taskId");
        mIntentFlowStatus = getString(R.string.web_flow_finished);
        // Falls back to the web_flow_finished string when the intent carries no status extra.
        mIntentFlowStatus = intent.getExtras().getString("status", mIntentFlowStatus);
        // A taskId of "-1" opens an empty flow in EDIT mode; any other id opens a saved flow in
        // FINISHED mode.
        if (!mTaskId.equals("-1")) {
            mCurrentBuildStatus = CURRENT_BUILD_STATUS_FINISHED;
        } else {
            mCurrentBuildStatus = CURRENT_BUILD_STATUS_EDIT;
        }
        // startGuide, called next, creates mPreferences and mEditor, which the guide methods and
        // onActivityResult depend on.
        initView();
        // 开始新手引导
        startGuide();
    }

    /**
     * Builds the image options with a placeholder for loading, empty and failed images and a
     * rounded displayer. List, widget and menu setup is then posted 400 ms later on the main
     * thread.
     */
    public void initView() {
        // 图片加载参数
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder)
                .showImageForEmptyUri(R.drawable.ic_placeholder)
                .showImageOnFail(R.drawable.ic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(15))
                .build();
        // 延时加载List View
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // initListView runs first so that mWebFlowAdapter exists before initWidget and
                // initMenuTv wire up clicks that can reach adapter-using view methods.
                initListView();
                initWidget();
                initMenuTv();
            }
        }, 400);
    }

    public void initWidget() {
        // The back control only finishes the activity. The presenter then sets the fab from the
        // mode, the intent status and whatever binder is connected at this moment, possibly null.
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置Fab的状态
        mWebFlowPresenter.handleInitWidget(mCurrentBuildStatus, mIntentFlowStatus, mTaskMangerBinder);
    }

    public void initMenuTv() {
        // The label names the mode a click leads to: the edit text while FINISHED, the finished
        // text while EDIT.
        if (mCurrentBuildStatus == CURRENT_BUILD_STATUS_FINISHED) {
            mToolbarMenuTv.setText(getString(R.string.web_flow_menu_tv_edit));
        } else {
            mToolbarMenuTv.setText(getString(R.string.web_flow_menu_tv_finished));
        }
        mToolbarMenuRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce example: with mTimeStamp at 1000, a click at 1300 is dropped, while a
                // click at 1500 passes and becomes the new stamp.
                if (System.currentTimeMillis() - mTimeStamp >= 500) {
                    mTimeStamp = System.currentTimeMillis();
                    mWebFlowPresenter.handleInitMenuTv(mCurrentBuildStatus, mTaskMangerBinder);
                }
            }
        });
    }

    public void initListView() {
        // Only a saved flow loads its action strings; in EDIT mode the list stays the empty
        // ArrayList from the field. On JSONException the trace is printed and the current list is
        // kept.
        if (mCurrentBuildStatus == CURRENT_BUILD_STATUS_FINISHED) {
            try {
                mActionListJsonString = mWebFlowPresenter.initWebFlowListData(mTaskId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mWebFlowAdapter = new WebFlowAdapter(this, mActionListJsonString, mWebFlowLv, mCurrentBuildStatus);
        mWebFlowAdapter.setWebFlowItemListener(new WebFlowAdapterListener() {
            @Override
            public void ItemDeletePerformClick(int position) {
                // 记录当前位置
                mPosition = position;
                // 更新UI
                mWebFlowAdapter.removeItem(position);
                // 更新数据 position/2Scheme中的位置
                try {
                    // The list position is halved to get the action index in the scheme, for
                    // example 5 / 2 = 2 with integer division. The adapter row is removed first,
                    // so the list updates even if the scheme update throws.
                    mWebFlowPresenter.removeActionFromScheme(position / 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void ItemAddPerformClick(int position) {
                // 记录当前位置
                mPosition = position;
                // mPosition, recorded just above, is what onActivityResult later hands to the
                // presenter as the insertion point.
                Intent intent = new Intent(WebFlowActivity.this, ActionListActivity.class);
                Bundle bundle = new Bundle();
                if (mActionListJsonString != null) {
                    // 向Select Acitivity 传递json数组
                    bundle.putStringArrayList("flow_string_list", (ArrayList<String>) mActionListJsonString);
                    intent.putExtras(bundle);
                }
                MixPanelStatic.Open_Actions_Gallery();
                // Request code 0 is the only code onActivityResult handles.
                WebFlowActivity.this.startActivityForResult(intent, REQUEST_CODE_ACTION_LIST_RESULT_DATA);
            }
        });
    }

    /**
     * Resets the adapter's state and then switches it to edit, updates the mode flag and menu
     * label, and moves the current name from the text view into the editor.
     */
    @Override
    public void setWebFlowToEdit() {
        // 1.设置listView状态
        mWebFlowAdapter.resetWebFlowState();
        mWebFlowAdapter.setStatusToEdit();
        // 2.设置标志位
        mCurrentBuildStatus = CURRENT_BUILD_STATUS_EDIT;
        // 3.设置文本状态
        mToolbarMenuTv.setText(Utils.getStringById(R.string.complete));
        // 4.设置Name状态
        String name = mNameTv.getText().toString();
        // The name is read before the views swap, so the editor opens with the text the user last
        // saw.
        mNameEt.setVisibility(View.VISIBLE);
        Utils.hideSoftInput(WebFlowActivity.this, mNameEt);
        mNameTv.setVisibility(View.GONE);
        mNameEt.setText(name);
    }

    /**
     * Reverse of setWebFlowToEdit: the adapter goes to finished and the edited name is copied into
     * mNameTv. The adapter state is not reset first here.
     */
    @Override
    public void setWebFlowToAccomplish() {
        // 1.设置listView状态
        mWebFlowAdapter.setStatusToFinished();
        // 2.设置标志位
        mCurrentBuildStatus = CURRENT_BUILD_STATUS_FINISHED;
        // 3.设置文本状态
        mToolbarMenuTv.setText(Utils.getStringById(R.string.edit));
        // 4.设置Name状态
        String name = mNameEt.getText().toString();
        // The keyboard is hidden before the editor is set to GONE, while the editor is still the
        // view holding it.
        Utils.hideSoftInput(WebFlowActivity.this, mNameEt);
        mNameEt.setVisibility(View.GONE);
        mNameTv.setVisibility(View.VISIBLE);
        mNameTv.setText(name);
    }

    @Override
    public String getFlowName() {
        // Falls back to the cloud_task_name string only when the editor's text is null; an empty
        // editor yields an empty name.
        String name = Utils.getStringById(R.string.cloud_task_name);
        if (mNameEt.getText() != null) {
            name = mNameEt.getText().toString();
        }
        return name;
    }

    @Override
    public void setStartFab() {
        // Puts the fab in start state and makes it clickable again after rotation had disabled it.
        // It then replaces the click listener, so only one start handler is ever attached.
        mWebFlowStartFab.setFabStatus(getString(R.string.web_flow_fab_status_start));
        mWebFlowStartFab.setClickable(true);
        mWebFlowStartFab.setContentDescription(getResources().getString(R.string.cloud_box_cloud_task_begin_button));
        mWebFlowStartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - mTimeStamp2 >= 500) {
                    mTimeStamp2 = System.currentTimeMillis();
                    // Starts the flow with the mode and binder as they are at click time, not as
                    // they were when the listener was set.
                    mWebFlowPresenter.startWebFlow(mCurrentBuildStatus, mTaskMangerBinder);

                }
            }
        });
    }

    @Override
    public void animateStartFab(boolean isAnimate) {
        // 设置旋转
        mWebFlowStartFab.setRotatingDrawable(getResources().getDrawable(R.drawable.start_web_flow));
        // With animation, the fab stays unclickable from rotation start until rotation end calls
        // setStartFab. Without it, setStartFab runs at once.
        if (isAnimate) {
            // 设置显示播放
            mWebFlowStartFab.showFirstDrawable(255);
            mWebFlowStartFab.setMaterialFirstFabRotateListener(new MaterialFabRotateListener() {
                @Override
                public void onRotateStart() {
                    mWebFlowStartFab.setClickable(false);
                }

                @Override
                public void onRotateHalf() {

                }

                @Override
                public void onRotateEnd() {
                    setStartFab();
                }
            });
        } else {
            setStartFab();
        }
    }

    @Override
    public void setStopFab() {
        // Stop state. The click stops the flow through the presenter and then logs a stop event
        // with the current web flow; this handler has no 500 ms guard.
        mWebFlowStartFab.setFabStatus(getString(R.string.web_flow_fab_status_stop));
        mWebFlowStartFab.setContentDescription(getResources().getString(R.string.cloud_box_cloud_task_end_button));
        mWebFlowStartFab.setClickable(true);
        mWebFlowStartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebFlowPresenter.stopWebFlow();
                MixPanelStatic.Run_Webflow("stop",mWebFlowPresenter.getWebFlowDataHandler().getWebFlow());
            }
        });
    }

    @Override
    public void animateStopFab() {
        // 设置旋转
        mWebFlowStartFab.setSecondRotatingDrawable(getResources().getDrawable(R.drawable.pause_web_flow));
        // 设置显示播放
        mWebFlowStartFab.showSecondDrawable(255);
        // This path always animates. The stop click handler is installed only when the rotation
        // ends, and the fab is unclickable until then.
        mWebFlowStartFab.setMaterialSecondFabRotateListener(new MaterialFabRotateListener() {
            @Override
            public void onRotateStart() {
                mWebFlowStartFab.setClickable(false);
            }

            @Override
            public void onRotateHalf() {

            }

            @Override
            public void onRotateEnd() {
                setStopFab();
            }
        });
    }

    @Override
    public void accomplishName() {
        // Only visibility changes here. Unlike setWebFlowToAccomplish, no text is copied between
        // the two name views.
        mNameEt.setVisibility(View.GONE);
        mNameTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void editName() {
        mNameEt.setVisibility(View.VISIBLE);
        mNameTv.setVisibility(View.GONE);
    }

    @Override
    public void setFlowName(String name) {
        // Writes to whichever name view the current mode shows: the text view in FINISHED, the
        // editor in EDIT.
        if (mCurrentBuildStatus == CURRENT_BUILD_STATUS_FINISHED) {
            mNameTv.setText(name);
        } else {
            mNameEt.setText(name);
        }
    }

    @Override
    public void resetWebFlowListStateToFinish() {
        // The same reset is the first step of setWebFlowToEdit.
        mWebFlowAdapter.resetWebFlowState();
    }

    @Override
    public BaseAdapter getWebFlowLvAdapter() {
        return mWebFlowAdapter;
    }

    @Override
    public WebFlowPresenter getWebFlowPresenterImpl() {
        return mWebFlowPresenter;
    }

    @Override
    public int getCurrentBuildStatus() {
        return mCurrentBuildStatus;
    }

    /**
     * Returns null before the service connects or after it disconnects.
     */
    public CloudTaskManagerService.TaskMangerBinder getBinder() {
        return mTaskMangerBinder;
    }

    @Override
    public void setToolbarMenuTvInvisible() {
        // INVISIBLE keeps the menu's space in the toolbar, so the toolbar layout does not shift
        // while the menu is hidden.
        mToolbarMenuRl.setVisibility(View.INVISIBLE);
    }

    @Override
    public EditWebFlowListView getWebFlowListView() {
        return mWebFlowLv;
    }

    @Override
    public void setToolbarMenuTvVisible() {
        mToolbarMenuRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void addItemInListView(int position, String actionString) {
        mWebFlowAdapter.addItem(position, actionString);
    }

    @Override
    public void removeItemInListView(int position) {
        mWebFlowAdapter.removeItem(position);
    }
    @Override
    public void setItemViewByActionStatus(int actionStatus){

    }
    //1.1 准备生成一个flow的分享图片
    public void screenShotFlow() {
        // 以fwId的MD5为文件名称
        String fname = "img_" + Utils.md5(mWebFlowPresenter.getWebFlowDataHandler().getWebFlow().getWebFlowId()) + ".jpg";
        // The file name is the md5 of the flow id, so each flow maps to one fixed file in
        // Download/CloudBox on external storage.
        File root = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Download" + File.separator +
                "CloudBox" + File.separator);
        if (!root.exists()) {
            // mkdirs creates the whole Download/CloudBox chain when any part of it is missing.
            root.mkdirs();
        }
        File sdImageMainDirectory = new File(root, fname);
        // An older image of the same flow is deleted so that the new one replaces it.
        if (sdImageMainDirectory.exists()) {
            sdImageMainDirectory.delete();
        }
        FileOutputStream out = null;
        Bitmap shareBitmap = null;
        try {
            // A JSONException while drawing leaves shareBitmap null; then nothing is written and
            // no dialog appears.
            shareBitmap = createFlowSnapshot();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (shareBitmap != null) {
            try {
                out = new FileOutputStream(sdImageMainDirectory);
                // Quality 100 is the highest JPEG setting that compress accepts.
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
//        调用对话框
            mShareDialog = new CustomShareDialog(this, R.style.customShareDialog, 1);
            // The dialog receives the file path even when writing failed, because the catch blocks
            // only print the trace.
            mShareDialog.setFlowShareInfo(sdImageMainDirectory.getPath(), mWebFlowPresenter.getWebFlowDataHandler().getWebFlow());
            mShareDialog.show();
        }
    }

    //1.2 通过布局生成flow的快照图片
    public Bitmap getFlowSnapshot() {
        // 1.取图
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent. The snapshot adapter is built from the presenter's current
        // web flow.
        View layout = inflater.inflate(R.layout.web_flow_screen_shot, null); // 这个布局就是自定义的布局
        ListView lv = (ListView) layout.findViewById(R.id.web_flow_screen_shot_lv);
        WebFlowSnapshotAdapter snapshotAdapter = new WebFlowSnapshotAdapter(mWebFlowPresenter.getWebFlowDataHandler().getWebFlow(), this);
        lv.setAdapter(snapshotAdapter);
        int h = 0;
        // h grows by dpToPx(108) per adapter row, so 4 rows give 4 * dpToPx(108).
        for (int i = 0; i < snapshotAdapter.getCount(); i++) {
            h += Utils.dpToPx(108, this.getResources());
        }

        int w = getWindowManager().getDefaultDisplay().getWidth();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        layout.setDrawingCacheEnabled(true);

        Bitmap bitmap = layout.getDrawingCache();
        return layout.getDrawingCache();
    }

    //    1.3 利用Canvas，生成图片，并且返回给上层调用函数
    private Bitmap add2Bitmap(Bitmap first, Bitmap second) {
        int width = Math.max(first.getWidth(), second.getHeight());
        // Stacks both heights plus dp(60). For example, heights of 800 and 400 give 1200 +
        // dpToPx(60).
        int height = first.getHeight() + second.getHeight() + Utils.dpToPx(60, this.getResources());
        // 创建一个新的空白位图
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(result);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        cv.drawText("我刚刚完成了flow", 0, 0, paint);
        cv.drawColor(Color.parseColor("#e1e1e1"));
        // The first bitmap sits dp(20) below the top. The second is placed after the first's
        // height plus dp(20), and its x centres it on the first's width: widths 1080 and 400 give
        // 540 - 200 = 340.
        cv.drawBitmap(first, 0, Utils.dpToPx(20,getResources()), null);
        // 在第一个bitmap下方居中画入第二个bitmap
        cv.drawBitmap(second, first.getWidth() / 2 - second.getWidth() / 2, first.getHeight() + Utils.dpToPx(20,getResources()), null);

        return result;
    }

    /**
     * Draws the share image straight onto a Canvas: a title, one rounded box per action holding
     * its icon and name, vertical connectors between boxes, then a two-line banner, the app
     * drawable and two caption lines. Every size is derived from spaceHeight. The JSONException
     * comes from parsing the flow's JSON into a WebFlowScheme.
     */
    public Bitmap createFlowSnapshot() throws JSONException {
        //        0.1尺寸参数初始化
        WebFlow webFlow = mWebFlowPresenter.getWebFlowDataHandler().getWebFlow();
        WebFlowScheme flowScheme = new WebFlowScheme(webFlow.getJsonString());
        // count comes from the data handler's action array, while icons and names come from the
        // scheme parsed above. Both must describe the same actions, because getIcon(i) and
        // getActionNameCn(i) are read for every i below count.
        int count = mWebFlowPresenter.getWebFlowDataHandler().getWebFlowActions().length();
        int spaceHeight = Utils.dpToPx(25,getResources());
        int screenShotWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        // Example if dpToPx(25) returns 50 and dpToPx(20) returns 40: item height 100, width 540,
        // gap 50, top 175. On a 1080-wide screen, left is 540 - 270 = 270.
        int itemHeight = spaceHeight * 2;
        int itemWidth = spaceHeight * 10 + Utils.dpToPx(20,getResources());
        int itemGap = spaceHeight;
        int left = screenShotWidth / 2 - itemWidth / 2;
        int top = (int) (spaceHeight * 3.5F);
        int iconWidth = Utils.dpToPx(36,getResources());

//        1.Canvas的创建
        Bitmap resBitmap = Bitmap.createBitmap(this.getWindowManager().getDefaultDisplay().getWidth(),
                (itemHeight + spaceHeight) * count + top + spaceHeight * 2 + spaceHeight * 8,
                Bitmap.Config.ARGB_8888);
        // The height reserves one item plus one gap per action, the top margin, and ten more
        // spaceHeight for the banner, drawable and captions. With the numbers above and 3 actions:
        // 150 * 3 + 175 + 100 + 400 = 1125.
        Canvas canvas = new Canvas(resBitmap);
        // Filled white first, because a new ARGB_8888 bitmap starts transparent.
        canvas.drawColor(Color.WHITE);
//            1.1 rect 形状初始化
        Paint rectPaint = new Paint();
        rectPaint.setStrokeWidth(Utils.dpToPx(2, getResources()));
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(Color.parseColor("#979797"));
        Path path = new Path();
        // rect is the current action's box. The loop moves it down by one item plus one gap per
        // action, so after the loop it marks the empty slot below the last box.
        Rect rect = new Rect(left, top, left + itemWidth, top + itemHeight);
//        1.3 Text 文本
        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(4);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
//            1.4 直线初始化
        Paint linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#979797"));
        linePaint.setStrokeWidth(5);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        Path linePath = new Path();
//        1.5 绘制图片标题
        textPaint.setTextSize(Utils.dpToPx(20,getResources()));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The title is centred horizontally at a baseline of 1.8 * spaceHeight, which is 90 px in
        // the example.
        canvas.drawText("我刚刚一键完成了这些任务", screenShotWidth / 2, (float) (spaceHeight * 1.8), textPaint);
//        2.绘制图片本体,将每个flow绘制为图片形状画在Canvas上
        for (int i = 0; i < count; i++) {
//            2.2 命令创建圆角矩形
            Path pathi = Utils.RoundedRect(rect.left,rect.top,rect.right,rect.bottom,10,10,false);
            // Each box is a rounded rectangle with corner radii of 10. Every box except the last
            // gets a connector from its bottom down one gap to the next box.
            canvas.drawPath(pathi, rectPaint);
            if (i < count - 1) {
                // linePath keeps its earlier segments, so each drawPath draws all previous
                // connectors again along with the new one.
                linePath.moveTo(screenShotWidth / 2, rect.bottom);
                linePath.lineTo(screenShotWidth / 2, rect.bottom + itemGap);
                canvas.drawPath(linePath, linePaint);
            }

//            2.3 绘制图片
            Bitmap iconBm = ImageLoader.getInstance().loadImageSync(flowScheme.getIcon(i));
            // an icon that could not be loaded is left out
            if (iconBm != null) {
//            2.3.1 对动作图片进行缩放
                iconBm = Bitmap.createScaledBitmap(iconBm, iconWidth, iconWidth, false);
//            2.3.2 对动作图片进行绘制
                canvas.drawBitmap(iconBm, rect.left + (itemHeight - iconWidth) / 2, rect.top + (itemHeight - iconWidth) / 2, null);
            }
//            2.4 设置当前动作名称
            textPaint.setTextAlign(Paint.Align.LEFT);
            // The title left the paint centred at dp(20), so left alignment and dp(14) must be set
            // before the first name is drawn.
            textPaint.setTextSize(Utils.dpToPx(14, this.getResources()));
            // The icon above was centred in an itemHeight square at the box's left edge, (100 -
            // 72) / 2 = 14 px in. The name starts after that square, and its baseline is the box's
            // middle plus half the text size minus dp(3): 175 + 50 + 14 - 6 = 233 if dp(14) is 28.
            canvas.drawText(flowScheme.getActionNameCn(i), rect.left + itemHeight,
                    rect.top + itemHeight / 2 + textPaint.getTextSize() / 2 -Utils.dpToPx(3,getResources()), textPaint);
            // The next box starts one gap below this one: top 175 and bottom 275 become top 325
            // and bottom 425.
            rect.set(rect.left, rect.bottom + itemGap, rect.right, rect.bottom + itemGap + itemHeight);
        }

//        3.绘制横幅,为图片扩展底下的中部部分，横幅的文字分为两部分
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The banner uses rect.top, the slot after the last box; with 3 actions that is 625. The
        // first line then sits at 675 and the second dp(20) lower.
        textPaint.setTextSize(Utils.dpToPx(18, this.getResources()));
        canvas.drawText("免费下载「云集浏览器」", screenShotWidth / 2, rect.top + itemGap, textPaint);
        canvas.drawText("你也可以", screenShotWidth / 2, rect.top + itemGap + Utils.dpToPx(20, this.getResources()), textPaint);
//        4.二维码
//            4.1 对Icon进行绘制
        Bitmap qrCodeBm = Utils.drawableToBitmap(this.getResources().getDrawable(R.drawable.yunji), this);
        // The drawable is centred horizontally, dp(50) below the first banner line.
        if (qrCodeBm != null) {
            canvas.drawBitmap(qrCodeBm, screenShotWidth / 2 - qrCodeBm.getWidth() / 2, rect.top + itemGap + Utils.dpToPx(50, this.getResources()), null);
        }
//        5.二维码下的文字
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.dpToPx(16, this.getResources()));
        // Caption baselines are offset by the drawable's height plus dp(76) and dp(94), which
        // keeps them under the drawable whatever its size.
        canvas.drawText("长按识别二维码", screenShotWidth / 2, rect.top + itemGap + qrCodeBm.getHeight() + Utils.dpToPx(76, this.getResources()), textPaint);
        canvas.drawText("或者访问 cloud-browser.example", screenShotWidth / 2, rect.top + itemGap + qrCodeBm.getHeight() + Utils.dpToPx(94, this.getResources()), textPaint);
        canvas.save();
        return resBitmap;
    }

    @Override
    public void updateActionStatus(int position, int status) {
        // Delegates to the adapter, which updates the row for that action's position.
        mWebFlowAdapter.updateActionState(position, status);
    }

    @Override
    public void updateWebFlowStatus(int position, int status, String flowName) {
        // Success shows an indefinite snackbar with a share action and sets TASK_FINISHED. Any
        // other status counts as an interruption and sets TASK_FAILURE.
        if (status == WebFlowTaskState.State.STATE_SUCCEED.getValue()) {
            SnackbarManager.show(
                    Snackbar.with(this)
                            .text("「" + flowName + "」" + "完成")
                            .actionColor(Color.parseColor("#2d91e1"))
                            .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                            .actionLabel(Utils.getStringById(R.string.share)) // action button label
                            .actionListener(new ActionClickListener() {
                                @Override
                                public void onActionClicked(Snackbar snackbar) {
                                    screenShotFlow();
                                }
                            }),
                    WebFlowActivity.this);
            try {
                MixPanelStatic.Run_Webflow("complete",mWebFlowPresenter.getWebFlowDataHandler().getWebFlow());
                HashMap map =new HashMap<>();
                map.put("actions",mTaskMangerBinder.getCurrentWebFlowTask().getMineFlowScheme().getAllActionId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both branches use mTaskMangerBinder without a null check, so the service must be
            // bound when this callback arrives.
            mTaskMangerBinder.setTaskStatus(CloudTaskManagerService.TASK_FINISHED);
        } else {
            try {
                MixPanelStatic.Run_Webflow("break",mWebFlowPresenter.getWebFlowDataHandler().getWebFlow());
                HashMap map =new HashMap<>();
                map.put("actions",mTaskMangerBinder.getCurrentWebFlowTask().getMineFlowScheme().getAllActionId());
                map.put("failedAt",mTaskMangerBinder.getCurrentWebFlowTask().getMineFlowScheme().getActionId(position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SnackbarManager.show(
                    Snackbar.with(this)
                            .text("「" + flowName + "」" + "中断")
                            .actionColor(Color.parseColor("#2d91e1")).duration(1000),
                    WebFlowActivity.this);
            mTaskMangerBinder.setTaskStatus(CloudTaskManagerService.TASK_FAILURE);
        }
        // Either outcome brings the menu back and rotates the fab back to its start state.
        setToolbarMenuTvVisible();
        animateStartFab(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The guide values are read before any remove method increments addAction, so the switch
        // acts on the step the user was on.
        final int addAction = mPreferences.getInt("addAction", 0);
        final boolean startGuide = mPreferences.getBoolean("startGuide", false);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ACTION_LIST_RESULT_DATA://返回数据
                // Guide steps only advance when the picker returned data and the guide is active.
                // A pick that returns null data still reaches the presenter below.
                if (data != null && startGuide) {
                    // Example: addAction 1 leads to removeGuideAction2, which stores 2;
                    // addGuideAction3 then reads 2 and shows step three.
                    switch (addAction) {
                        case 0:
                            removeGuideAction1();
                            addGuideAction2();
                            break;
                        case 1:
                            removeGuideAction2();
                            addGuideAction3();
                            break;
                        case 2:
                            removeGuideAction3();
                            addGuideFinish();
                            break;
                        default:
                            break;
                    }
                }
                // mPosition, from the last add click, tells the presenter where the chosen action
                // belongs.
                mWebFlowPresenter.handleActionGroupResult(mPosition, requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Binds on every resume with the same connection object. When the service answers,
        // onServiceConnected overwrites mTaskMangerBinder.
        Intent bind = new Intent();
        bind.setAction("WebFlow.TaskManger.SERVICE");
        bind.setPackage(this.getPackageName());
        bindService(bind, mTaskMangerServiceConn, BIND_AUTO_CREATE);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutting down the task when the screen closes stops any running flow. This is skipped
        // when no binder is connected.
        if (mTaskMangerBinder != null) {
            // Skipped while no binder is connected.
            mTaskMangerBinder.shutDownTask();
        }
        setToolbarMenuTvVisible();
        // Releases the connection. With BIND_AUTO_CREATE, the service may stop once no client is
        // bound.
        unbindService(mTaskMangerServiceConn);
        // A guide still active at exit is logged as make-name when a name was set, otherwise as
        // the action step reached: addAction 1 logs into-actions[2].
        final int addAction = mPreferences.getInt("addAction", 0);
        final boolean hasGuide = mPreferences.getBoolean("startGuide", false);
        final boolean setName = mPreferences.getBoolean("setName", false);
        if (hasGuide) {
            if(setName) {
                MixPanelStatic.Take_Webflow_Guide("make-name");
            } else{
                MixPanelStatic.Take_Webflow_Guide("into-actions["+(addAction+1)+"]");
            }
        }
        // startGuide is cleared on every exit, so an unfinished guide does not resume on the next
        // visit.
        mEditor.putBoolean("startGuide",false);
        mEditor.commit();
    }

    public void startGuide() {
        // Both objects refer to the same webFlowGuide file, so values committed through mEditor
        // are what mPreferences reads afterwards.
        mEditor = this.getSharedPreferences("webFlowGuide", MODE_PRIVATE).edit();
        mPreferences = this.getSharedPreferences("webFlowGuide", MODE_PRIVATE);
        final boolean startGuide = mPreferences.getBoolean("startGuide", false);
        // The guide only starts for a new flow in EDIT mode.
        if (startGuide && mCurrentBuildStatus == CURRENT_BUILD_STATUS_EDIT) {
            addGuideSetName();
        }
    }

    /**
     * 通过判断是否开始了Guide进行 guide的添加
     * @return 判断是否进行的添加命名操作
     */
    @Override
    public boolean setGuideOnMenuTv() {
        // flag turns false only when this call completed the naming step; the caller receives it
        // as the result.
        boolean flag = true;
        final int addAction = mPreferences.getInt("addAction", 0);
        final boolean startGuide = mPreferences.getBoolean("startGuide", false);
        final boolean setName = mPreferences.getBoolean("setName", false);
        if (startGuide) {
            if (!setName) {
                // removeGuideSetName commits setName as true before addGuideAction1 reads it. In
                // the reverse order, addGuideAction1 would see false and show nothing.
                removeGuideSetName();
                String name = mNameEt.getText().toString();
                mNameEt.setVisibility(View.GONE);
                mNameTv.setVisibility(View.VISIBLE);
                mNameTv.setText(name);
                addGuideAction1();
                flag = false;
            }
            // addAction was read at the start of this call, so 3 means all three action steps are
            // done. The finish overlay then gives way to the start-flow overlay.
            if (addAction == 3) {
                removeGuideFinish();
                addGuideStartFlow();
            }
        }
        return flag;
    }

    @Override
    public void setGuideOnStart() {
        final boolean startGuide = mPreferences.getBoolean("startGuide", false);
        final boolean finishFlow = mPreferences.getBoolean("finishFlow", false);
        // The guide ends here only once the finish step has been recorded as finishFlow true.
        if (startGuide && finishFlow) {
            removeGuideStartFlow();
        }
    }

    /**
     * 通过判断是否开始了Guide进行 guide的添加
     */
    public void addGuideSetName() {
        final boolean addFlow = mPreferences.getBoolean("addFlow", false);
        final boolean setName = mPreferences.getBoolean("setName", false);
//        判断是否已经命名过
        if (!setName) {
            if (addFlow) {
                LayoutInflater layoutInflater = this.getLayoutInflater();
                LayoutInflater inflater = LayoutInflater.from(this);
                mGuideSetNameView = inflater.inflate(R.layout.web_flow_guide_set_name, null);
//                禁用点击穿透
                View backView = mGuideSetNameView.findViewById(R.id.web_flow_guide_name_back_v);
                LinearLayout imageLl = (LinearLayout) mGuideSetNameView.findViewById(R.id.web_flow_guide_name_iv);
                // Clickable backdrop and image consume touches, so views beneath the overlay
                // receive none while it is shown.
                backView.setClickable(true);
                imageLl.setClickable(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                mGuideSetNameView.setLayoutParams(layoutParams);
                mRootRl.addView(mGuideSetNameView);
            }
            // 设置Name
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Enables touch focus, takes focus and shows the cursor before asking for the
                    // keyboard, so the keyboard opens on the name field.
                    mNameEt.setFocusableInTouchMode(true);
                    mNameEt.requestFocus();
                    mNameEt.setCursorVisible(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mNameEt, InputMethodManager.SHOW_IMPLICIT); // 显示
                }
            }, 500);
        }
    }

    /**
     * 移除命名引导并记录已命名
     */
    public void removeGuideSetName() {
        // Records setName as true, so neither addGuideSetName nor setGuideOnMenuTv repeats the
        // naming step.
        mRootRl.removeView(mGuideSetNameView);
        mEditor.putBoolean("setName", true);
        mEditor.commit();
    }

    public void addGuideAction1() {
        final int addAction = mPreferences.getInt("addAction", 0);
        final boolean addAction1 = mPreferences.getBoolean("addAction1", false);
        final boolean setName = mPreferences.getBoolean("setName", false);
        final boolean startGuide = mPreferences.getBoolean("startGuide", false);
        // Shows step one only while the guide runs, the name is set and addAction is not 1.
        if(startGuide && addAction != 1 && setName) {
            LayoutInflater layoutInflater = this.getLayoutInflater();
            LayoutInflater inflater = LayoutInflater.from(this);
            mGuideAddActionView = inflater.inflate(R.layout.web_flow_guide_add_action_1, null);
//                禁用点击穿透
            LinearLayout addActionLl = (LinearLayout) mGuideAddActionView.findViewById(R.id.web_flow_guide_add_action_1_ll);
            LinearLayout addActionImageLl = (LinearLayout) mGuideAddActionView.findViewById(R.id.web_flow_guide_add_action_1_iv);
            addActionLl.setClickable(true);
            addActionImageLl.setClickable(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mGuideAddActionView.setLayoutParams(layoutParams);
            mRootRl.addView(mGuideAddActionView);
        }
    }

    public void removeGuideAction1() {
        int addAction = mPreferences.getInt("addAction", 0);
        // Each remove method raises the stored addAction by one: 0 becomes 1, the value
        // addGuideAction2 requires.
        addAction ++;
        mRootRl.removeView(mGuideAddActionView);
        mEditor.putInt("addAction",addAction);
        mEditor.commit();
    }

    public void addGuideAction2() {
        final int addAction = mPreferences.getInt("addAction", 0);
        final boolean startGuide = mPreferences.getBoolean("startGuide", false);
        // Together these conditions show step two only when addAction is exactly 1.
        if(startGuide&& addAction!=2) {
            if(addAction==1){
                LayoutInflater layoutInflater = this.getLayoutInflater();
                LayoutInflater inflater = LayoutInflater.from(this);
                mGuideAddAction2View = inflater.inflate(R.layout.web_flow_guide_add_action_2, null);
//                禁用点击穿透
                LinearLayout addActionLl = (LinearLayout) mGuideAddAction2View.findViewById(R.id.web_flow_guide_add_action_2_ll);
                LinearLayout addActionImageLl = (LinearLayout) mGuideAddAction2View.findViewById(R.id.web_flow_guide_add_action_2_iv);
                addActionLl.setClickable(true);
                addActionImageLl.setClickable(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                mGuideAddAction2View.setLayoutParams(layoutParams);
                mRootRl.addView(mGuideAddAction2View);
            }
        }
    }

    public void removeGuideAction2() {
        int addAction = mPreferences.getInt("addAction", 0);
        // Raises addAction from 1 to 2, the value addGuideAction3 requires.
        addAction ++;
        mRootRl.removeView(mGuideAddAction2View);
        mEditor.putInt("addAction",addAction);
        mEditor.commit();
    }

    public void addGuideAction3() {
        final int addAction = mPreferences.getInt("addAction", 0);
        final boolean startGuide = mPreferences.getBoolean("startGuide", false);
        // Shows step three only when addAction is exactly 2.
        if(startGuide&& addAction!=3) {
            if(addAction==2){
                LayoutInflater layoutInflater = this.getLayoutInflater();
                LayoutInflater inflater = LayoutInflater.from(this);
                mGuideAddAction3View = inflater.inflate(R.layout.web_flow_guide_add_action_3, null);
//                禁用点击穿透
                RelativeLayout addActionLl = (RelativeLayout) mGuideAddAction3View.findViewById(R.id.web_flow_guide_add_action_3_ll);
                LinearLayout addActionImageLl = (LinearLayout) mGuideAddAction3View.findViewById(R.id.web_flow_guide_add_action_3_iv);
                addActionLl.setClickable(true);
                addActionImageLl.setClickable(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                mGuideAddAction3View.setLayoutParams(layoutParams);
                mRootRl.addView(mGuideAddAction3View);
            }
        }
    }

    public void removeGuideAction3() {
        int addAction = mPreferences.getInt("addAction", 0);
        // Raises addAction to 3, which addGuideFinish and setGuideOnMenuTv treat as the end of the
        // action steps.
        addAction ++;
        mRootRl.removeView(mGuideAddAction3View);
        mEditor.putInt("addAction",addAction);
        mEditor.commit();
    }

    public void addGuideFinish() {
        final boolean finishFlow = mPreferences.getBoolean("finishFlow", false);
        final boolean startGuide = mPreferences.getBoolean("startGuide", false);
        final int addAction = mPreferences.getInt("addAction", 0);
        // Shows the finish overlay when addAction is 3 and the finish step has not yet been
        // recorded.
        if(startGuide&&!finishFlow) {
            if(addAction==3){
                LayoutInflater layoutInflater = this.getLayoutInflater();
                LayoutInflater inflater = LayoutInflater.from(this);
                mGuideFinishView = inflater.inflate(R.layout.web_flow_guide_finish, null);
//                禁用点击穿透
                LinearLayout addActionImageLl = (LinearLayout) mGuideFinishView.findViewById(R.id.web_flow_guide_finish_iv);
                addActionImageLl.setClickable(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                mGuideFinishView.setLayoutParams(layoutParams);
                mRootRl.addView(mGuideFinishView);
            }
        }
    }

    public void removeGuideFinish() {
        // Setting finishFlow is what lets addGuideStartFlow and setGuideOnStart go ahead.
        mEditor.putBoolean("finishFlow", true);
        mEditor.commit();
        mRootRl.removeView(mGuideFinishView);
    }

    public void addGuideStartFlow() {
        final boolean startFlow = mPreferences.getBoolean("startFlow", false);
        final boolean finishFlow = mPreferences.getBoolean("finishFlow", false);
        final boolean startGuide = mPreferences.getBoolean("startGuide", false);
        // Shows the start overlay only after finishFlow and while startFlow is false.
        if(startGuide&&!startFlow) {
            if(finishFlow){
                LayoutInflater layoutInflater = this.getLayoutInflater();
                LayoutInflater inflater = LayoutInflater.from(this);
                mGuideStartFlowView = inflater.inflate(R.layout.web_flow_guide_start_flow, null);
//                禁用点击穿透
                RelativeLayout addActionImageLl = (RelativeLayout) mGuideStartFlowView.findViewById(R.id.web_flow_guide_start_flow_iv);
                addActionImageLl.setClickable(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                mGuideStartFlowView.setLayoutParams(layoutParams);
                mRootRl.addView(mGuideStartFlowView);
            }
        }
    }

    public void removeGuideStartFlow() {
        mRootRl.removeView(mGuideStartFlowView);
        // Ends the guide: startGuide and startFlow are cleared and openTime is set to 1 in a
        // single commit.
        mEditor.putBoolean("startGuide",false);
        mEditor.putBoolean("startFlow",false);
        mEditor.putInt("openTime",1);
        mEditor.commit();

    }
}
