/*
 * Hosts two pager pages: the task store view and a scroll view holding the user's own tasks in a
 * draggable grid. The grid's adapter is refreshed through notifySchemeChange whenever the screen
 * resumes, the store reports an added flow or a sync broadcast arrives. The activity wires the
 * grid and adapter events. Dragging shows the check button that leaves edit mode, and a reorder
 * goes to the adapter. A delete removes the flow from the database and then from the adapter.
 * Start, open and build all launch WebFlowActivity with a task id and a status.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.CloudTaskMineAdapter;
import com.lantevia.android.adapter.CloudTaskPagerAdapter;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsInterface.CloudTaskView;
import com.lantevia.android.functions.cloudTask.webFlowStudio.viewsImpl.WebFlowActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.widget.customPopUpWindows.CustomPopUpWindowOfWebflow;
import com.lantevia.android.widget.customViewPager.CustomViewPager;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskGridView;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskScrollView;

import org.json.JSONException;

/**
 * 云任务主页: page 0 the task store, page 1 the user's own tasks (start, open, delete, reorder,
 * build a new one). The title opens the store / mine menu.
 */
public class CloudTaskActivity extends BaseActivity implements CloudTaskView {

    /**
     * Page indices passed to setCurrentItem by showStoreFragment and showMineFragment.
     */
    public static final int PAGE_STORE = 0;
    public static final int PAGE_MINE = 1;

    private FrameLayout mRootFl;
    private CustomViewPager mViewPager;
    private LinearLayout mBackLl;
    private LinearLayout mTitleLl;
    private TextView mTitleTv;
    private LinearLayout mCheckLl;

    private CloudTaskPagerAdapter mPagerAdapter;
    private CloudTaskStoreView mStoreView;
    private CloudTaskScrollView mMineScrollView;
    private CloudTaskGridView mMineGridView;
    private CloudTaskMineAdapter mMineAdapter;
    private CustomPopUpWindowOfWebflow mPopUpWindow;
    private AsyncCloudWebFlowBroadCastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_task);
        mRootFl = (FrameLayout) findViewById(R.id.cloud_task_root_fl);
        mViewPager = (CustomViewPager) findViewById(R.id.cloud_task_view_pager);
        mBackLl = (LinearLayout) findViewById(R.id.cloud_task_tool_bar_back_ll);
        mTitleLl = (LinearLayout) findViewById(R.id.cloud_task_tool_bar_title_ll);
        mTitleTv = (TextView) findViewById(R.id.cloud_task_tool_bar_title_tv);
        mCheckLl = (LinearLayout) findViewById(R.id.cloud_task_edit_check_ll);

        // Order matters: the mine grid and its adapter must exist before initViewPager hands the
        // scroll view to the pager adapter.
        initToolbar();
        initMineView();
        initViewPager();

        // 云同步拉取完成后刷新我的云任务
        mReceiver = new AsyncCloudWebFlowBroadCastReceiver();
        // The receiver lives from onCreate to onDestroy and is matched by unregisterReceiver
        // there.
        IntentFilter intentFilter = new IntentFilter("com.lantevia.android.update.sync.userinfo");
        // From API 33 the exported flag can be given, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

        initGuide();
        MixPanelStatic.Open_Webflow_Gallery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a flow saved or renamed in the studio shows up on return
        mMineAdapter.notifySchemeChange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed only here, so a sync broadcast that arrives while the screen is
        // stopped still refreshes the list.
        unregisterReceiver(mReceiver);
    }

    public void initToolbar() {
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This activity is passed as the CloudTaskView whose showStoreFragment and
        // showMineFragment switch the pager.
        mPopUpWindow = new CustomPopUpWindowOfWebflow(this, mTitleLl, this);
        mCheckLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出编辑模式
                mMineGridView.setAdapterEditMode(false);
                // The grid is redrawn right after the mode change so the delete badges go away at
                // once.
                mMineGridView.notifyDataSetChanged();
                mCheckLl.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void initMineView() {
        // Inflated with no parent, because the pager adapter places it rather than a layout.
        mMineScrollView = (CloudTaskScrollView) LayoutInflater.from(this).inflate(R.layout.cloud_task_mine_page, null);
        mMineGridView = (CloudTaskGridView) mMineScrollView.findViewById(R.id.cloud_task_mine_grid_view);
        try {
            mMineAdapter = new CloudTaskMineAdapter(this, this, mMineGridView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMineGridView.setAddMode(true);
        mMineGridView.setAdapter(mMineAdapter);
        mMineGridView.setScrollView(mMineScrollView);
        mMineGridView.setRootView(mRootFl);
        mMineGridView.setOnDragListener(new CloudTaskGridView.OnDragListener() {
            @Override
            public void startDrag(float xInScreen, float yInScreen) {
                // Dragging enters edit mode, so the check button that leaves it is shown.
                mCheckLl.setVisibility(View.VISIBLE);
            }

            @Override
            public void dragMove(float xInScreen, float yInScreen) {

            }

            @Override
            public void reorder(int oldPosition, int newPosition) {
                // The positions come from the grid, and the adapter moves its own entry to keep
                // its order in step.
                mMineAdapter.reOrder(oldPosition, newPosition);
            }

            @Override
            public void endDrag(float xInScreen, float yInScreen) {

            }
        });
        mMineAdapter.setOnEventListener(new CloudTaskMineAdapter.OnEventListener() {
            @Override
            public void onStartTask(int position, String webFlowId) {
                openWebFlow(webFlowId, getString(R.string.web_flow_start));
            }

            @Override
            public void toTaskDetail(int position, String webFlowId) {
                openWebFlow(webFlowId, getString(R.string.web_flow_finished));
            }

            @Override
            public void deleteTask(int position, String webFlowId) {
                // The database row is removed first, then the adapter entry at that position, and
                // then the grid redraws. The id and the position arrive together from the adapter
                // event.
                DBService.getInstance(CloudTaskActivity.this).deleteWebFlowById(webFlowId);
                mMineAdapter.deleteItem(position);
                mMineGridView.notifyDataSetChanged();
            }

            @Override
            public void buildTask() {
                // buildTask sends "-1" as the task id in place of a stored flow id.
                openWebFlow("-1", getString(R.string.web_flow_finished));
            }
        });
        // First fill of the grid, before the pager shows it.
        mMineAdapter.notifySchemeChange();
    }

    public void initViewPager() {
        mStoreView = new CloudTaskStoreView(this);
        // 从商店添加后刷新我的云任务
        mStoreView.setStoreListener(new CloudTaskStoreView.StoreListener() {
            @Override
            public void addWebFlow(WebFlow webFlow) {
                // The added flow itself is not used here; the whole mine list is refreshed.
                mMineAdapter.notifySchemeChange();
            }
        });
        mPagerAdapter = new CloudTaskPagerAdapter(this);
        mPagerAdapter.setWebFlowStoreView(mStoreView);
        mPagerAdapter.setMineWebFlowView(mMineScrollView);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The toolbar title follows the selected page.
                mTitleTv.setText(mPagerAdapter.getPageTitle(position));
            }
        });
    }

    /**
     * 第一次打开云任务时开启新建云任务的引导(WebFlowActivity 读取 webFlowGuide)
     */
    public void initGuide() {
        SharedPreferences preferences = getSharedPreferences("webFlowGuide", MODE_PRIVATE);
        // Runs only while the key has never been written, so flags changed later are not reset.
        if (!preferences.contains("startGuide")) {
            // commit writes synchronously, so both flags are stored before the method returns.
            preferences.edit().putBoolean("startGuide", true).putBoolean("addFlow", true).commit();
        }
    }

    public void openWebFlow(String taskId, String status) {
        Intent intent = new Intent(this, WebFlowActivity.class);
        intent.putExtra("taskId", taskId);
        // The status is a localized string: web_flow_start when a task is started,
        // web_flow_finished when one is opened or built.
        intent.putExtra("status", status);
        startActivity(intent);
    }

    @Override
    public void showMineFragment() {
        mViewPager.setCurrentItem(PAGE_MINE);
    }

    @Override
    public void showStoreFragment() {
        mViewPager.setCurrentItem(PAGE_STORE);
    }

    public class AsyncCloudWebFlowBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired by the sync broadcast. It runs on the main thread, so the adapter can be
            // refreshed directly.
            mMineAdapter.notifySchemeChange();
        }
    }
}
