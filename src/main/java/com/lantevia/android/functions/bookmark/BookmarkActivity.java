/*
 * Shows the stored bookmarks in a draggable grid, opens one in MainActivity on tap and deletes
 * entries with a sliding animation. onCreate registers a receiver, shows a one-time snackbar hint
 * and calls initGridView. initGridView reads all bookmarks from DBService, sorts them by their
 * order value and hands them to the adapter after a 200 ms delay, with a loading tip shown in the
 * meantime. The grid's drag callbacks drive edit mode and reordering through the adapter, and the
 * adapter's event callbacks drive opening and deleting. The receiver refreshes the grid on the
 * first broadcast of its action and then unregisters itself.
 */
package com.lantevia.android.functions.bookmark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.BookmarkAdapter;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.Bookmark;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskGridView;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskScrollView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarkActivity extends BaseActivity {

    @InjectView(R.id.bookmark_activity_root_fl)
    FrameLayout mBookmarkRootFl;

    @InjectView(R.id.bookmark_activity_grid_view)
    CloudTaskGridView mBookmarkGridView;

    @InjectView(R.id.bookmark_activity_scroll_view)
    CloudTaskScrollView mBookmarkScrollView;

    @InjectView(R.id.bookmark_activity_tool_bar_back_ll)
    LinearLayout mBookmarkBackLl;

    @InjectView(R.id.bookmark_activity_edit_check_ll)
    LinearLayout mCheckLl;

    @InjectView(R.id.activity_bookmark_tip_ll)
    LinearLayout mTipLl;

    @InjectView(R.id.activity_bookmark_tip_tv_1)
    TextView mTipTv1;

    @InjectView(R.id.activity_bookmark_tip_tv_2)
    TextView mTipTv2;

    @InjectView(R.id.activity_bookmark_load_more_rl)
    RelativeLayout mLoadMoreRl;

    @InjectView(R.id.activity_bookmark_load_more_tv)
    TextView mLoadMoreTv;

    List<Bookmark> mBookmarkList = new ArrayList<>();


    SharedPreferences mSharePreferences;

    SharedPreferences.Editor mEditor;

    /**
     * Set to null once it unregisters itself, and onDestroy checks for null before unregistering.
     */
    AsyncCloudBookmarkBroadCastReceiver mReceiver;
    BookmarkAdapter mBookmarkAdapter;

    private static final int SHOW_MAX_COUNT = 10;
    private int mResumeCount = 0;

    /**
     * Handler used to delay the first fill of the grid.
     */
    Handler mHandler = new Handler();
    int mCurrentLoadPosition = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        // Binds the @InjectView fields; it must run after setContentView and before any view field
        // is used.
        ButterKnife.inject(this);

        IntentFilter intentFilter = new IntentFilter("com.lantevia.android.update.sync.userinfo");
        mReceiver = new AsyncCloudBookmarkBroadCastReceiver();
        registerReceiver(mReceiver,intentFilter);

        mSharePreferences = getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        // A stored value of 0 means the screen has never been opened; writing 1 afterward keeps
        // the indefinite snackbar hint from appearing again.
        int time = mSharePreferences.getInt("open_book_mark_time", 0);
        if (time == 0) {
            String showString1 = getResources().getString(R.string.bookmark_show_fav_1);
            SnackbarManager.show(
                    Snackbar.with(this)
                            .type(SnackbarType.MULTI_LINE)
                            .text(showString1)
                            .actionColor(Color.parseColor("#2d91e1"))
                            .actionLabel(Utils.getStringById(R.string.bookmark_show_fav_dismiss))
                            .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE),
                    this
            );

            mEditor = mSharePreferences.edit();
            mEditor.putInt("open_book_mark_time", 1);
            mEditor.commit();
        }

        initView();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    public void showTip() {
        mTipLl.setVisibility(View.VISIBLE);
        mTipTv1.setText(R.string.cloud_box_book_mark_null_tip_1);
        mTipTv1.setVisibility(View.VISIBLE);
        mTipTv2.setText(R.string.cloud_box_book_mark_null_tip_2);
        mTipTv2.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the tip area as a loading message and hides the second line while the grid is being
     * filled.
     */
    public void showLoadTip(){
        mTipLl.setVisibility(View.VISIBLE);
        mTipTv1.setVisibility(View.VISIBLE);
        mTipTv1.setText(R.string.loading_footer_loading_text);
        mTipTv2.setVisibility(View.INVISIBLE);
    }
    public void hideTip() {
        mTipLl.setVisibility(View.INVISIBLE);
    }

    public void initView() {
        initToolbar();
        initGridView();
    }

    public void initToolbar() {
        mBookmarkBackLl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds the sorted database list to the adapter and redraws the grid; it is called once, from
     * the delayed runnable.
     */
    public void loadBookMark() {
        mBookmarkAdapter.addItems(mBookmarkList);
        mBookmarkGridView.notifyDataSetChanged();
    }

    public void initGridView() {
        mBookmarkAdapter = new BookmarkAdapter(this, mBookmarkList,mBookmarkGridView);
        // The adapter above was built with the earlier empty list. This reassignment gives the
        // field the database rows, so items appear only when loadBookMark adds them.
        mBookmarkList = DBService.getInstance(this).getAllBookmarks();

        // With no bookmarks only the empty tip is shown; the adapter, the drag listener and the
        // event listener are attached only in the other branch.
        if (mBookmarkList.size() == 0) {
            showTip();
        } else {
            showLoadTip();
            // Orders the list ascending by getOrderBy and places null entries first; for example,
            // order values 3, 1, 2 become 1, 2, 3.
            Collections.sort(mBookmarkList,new Comparator<Bookmark>(){
                public int compare(Bookmark lhs, Bookmark rhs) {
                    return lhs == rhs? 0: lhs == null? -1: rhs == null? 1:lhs.getOrderBy() > rhs.getOrderBy()? 1:-1;//升序
                }
            });

            // The loading tip stays visible for 200 ms; then it is hidden and the adapter receives
            // the bookmarks.
            mHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    hideTip();
                    loadBookMark();
                }
            }, 200);
            mBookmarkGridView.setAddMode(false);
            mBookmarkGridView.setAdapter(mBookmarkAdapter);
            mBookmarkGridView.setScrollView(mBookmarkScrollView);
            mBookmarkGridView.setRootView(mBookmarkRootFl);
            mBookmarkGridView.setOnDragListener(new CloudTaskGridView.OnDragListener() {
                // A drag shows the check button; tapping it leaves edit mode, redraws the grid and
                // hides the button again.
                @Override public void startDrag(float xInScreen, float yInScreen) {
                    mCheckLl.setVisibility(View.VISIBLE);
                    mCheckLl.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            //退出编辑模式

                            mBookmarkGridView.setAdapterEditMode(false);
                            mBookmarkGridView.notifyDataSetChanged();
                            mCheckLl.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                @Override public void dragMove(float xInScreen, float yInScreen) {

                }

                // Moves the item inside the adapter's data when the grid reports a new position
                // for a dragged cell.
                @Override public void reorder(int oldPosition, int newPosition) {
                    mBookmarkAdapter.reOrder(oldPosition, newPosition);
                }

                @Override public void endDrag(float xInScreen, float yInScreen) {
                    //不用再进行操作
                }
            });

            mBookmarkAdapter.setOnEventListener(new BookmarkAdapter.OnEventListener() {
                @Override public void toBookmarkDetail(int position,Bookmark bookmark) {
                    Log.i("aaaaaa","position bookmark:" + position);
                    // Taps are ignored while the grid is in edit mode. Otherwise the bookmark's
                    // id, name, icon and URL are wrapped in a MineApp for MainActivity, and this
                    // screen closes.
                    if(!mBookmarkGridView.isInEditMode){
                        Intent intent = new Intent(BookmarkActivity.this, MainActivity.class);
                        MineApp mineApp = new MineApp(bookmark.getAppId(), bookmark.getAppName(), bookmark.getAppIcon(), bookmark.getUrl(), "");
                        intent.putExtra("extras_web_app", mineApp);
                        startActivity(intent);
                        finish();
                    }

                }

                // The entry is removed from the database by URL and from the adapter by position
                // before the animation runs, so the count check below sees the shortened data.
                @Override public void deleteBookmark(int position,String url) {
                    DBService.getInstance(BookmarkActivity.this).deleteBookmark(url);
                    mBookmarkAdapter.deleteItem(position);
                    deleteBookmarkItemAnimation(position);
                    if(mBookmarkAdapter.getCount() == 0){
                        mTipTv1.setText(R.string.cloud_box_book_mark_null_tip_1);
                        mTipTv1.setVisibility(View.VISIBLE);
                        mTipTv2.setText(R.string.cloud_box_book_mark_null_tip_2);
                        mTipTv2.setVisibility(View.VISIBLE);
                        mTipLl.setVisibility(View.VISIBLE);
                    }
                    else{
                        mTipLl.setVisibility(View.GONE);
                    }

                }


            });
            // This check runs before the delayed runnable adds the database rows, so it reflects
            // only what the adapter held when it was built.
            if (mBookmarkAdapter.getCount() == 0) {
                mTipLl.setVisibility(View.VISIBLE);
            } else {
                mTipLl.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Hides the removed cell and slides each later child into the slot of the child before it over
     * 300 ms. For example, deleting position 2 of 5 children moves children 3 and 4 to slots 2 and
     * 3.
     */
    public void deleteBookmarkItemAnimation(int position){
        final View deleteView = mBookmarkGridView.getChildAt(position);
        AnimatorSet animatorset = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        deleteView.setVisibility(View.INVISIBLE);
        int childCount = mBookmarkGridView.getChildCount();
        for(int i = position+1;i<childCount;i++){
            View view = mBookmarkGridView.getChildAt(i);
            ObjectAnimator objectAnimator_x = ObjectAnimator.ofFloat(view, "x", mBookmarkGridView.getXByPosition(i - 1));
            ObjectAnimator objectAnimator_y = ObjectAnimator.ofFloat(view, "y", mBookmarkGridView.getYByPosition(i - 1));
            animators.add(objectAnimator_x);
            animators.add(objectAnimator_y);
        }
        animatorset.playTogether(animators);
        animatorset.setDuration(300);

        animatorset.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Once the cells have moved, the hidden view is made visible again and the grid is
                // redrawn, so each cell shows the adapter's shortened data.
                deleteView.setVisibility(View.VISIBLE);
                mBookmarkGridView.notifyDataSetChanged();
            }
        });

        animatorset.start();

    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // Takes the grid out of edit mode before the receiver is released.
        mBookmarkGridView.setEditMode(false);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


    public class AsyncCloudBookmarkBroadCastReceiver extends BroadcastReceiver{

        /**
         * Only the first matching broadcast refreshes the grid, because the receiver unregisters
         * itself right after.
         */
        @Override public void onReceive(Context context, Intent intent) {
            mBookmarkGridView.notifyDataSetChanged();
            unregisterReceiver(mReceiver);
            // already unregistered, so onDestroy must not unregister it again
            mReceiver = null;
        }
    }
}
