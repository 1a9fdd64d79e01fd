/*
 * Hosts the paged app grid: a WorkSpace of pages inside a pinchable layout, with a DragLayer for
 * dragging icons, a page-flip effect view, a circle page indicator and a search bar with a history
 * overlay. onAttach stores the activity, and onCreateView then finds the views, wires the pinch,
 * scroll and search listeners, builds the toolbar and adapter, and hands the adapter to the
 * MineViewListener. setOnMineViewListener must be called before onCreateView, because the listener
 * is used there without a null check. The isInMineEditMode and isInSearchAnimating flags are
 * shared by all the callbacks and decide which toolbar buttons show and whether taps may start or
 * end a search.
 */
package com.lantevia.android.functions.mainPage.views;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.adapter.MineAdapter;
import com.lantevia.android.functions.mainPage.viewsInterface.MineView;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.PageInfo;
import com.lantevia.android.greendao.SearchHistory;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customCircleIndicator.CircleIndicator;
import com.lantevia.android.widget.customDialogs.CustomEditContentDialog;
import com.lantevia.android.widget.customPopUpWindows.CustomPopUpWindowOfAdd;
import com.lantevia.android.widget.customPopUpWindows.CustomPopUpWindowOfOverflow;
import com.lantevia.android.widget.customSearchView.CustomSearchHistoryView;
import com.lantevia.android.widget.customSearchView.CustomSearchViewMain;
import com.lantevia.android.widget.hammerDesktopEffect.DragLayer;
import com.lantevia.android.widget.hammerDesktopEffect.PageView;
import com.lantevia.android.widget.hammerDesktopEffect.PinchLinearLayout;
import com.lantevia.android.widget.hammerDesktopEffect.WorkSpace;
import com.lantevia.android.widget.paperFlipEffect.DrawPagerEffectView;

public class MineFragment extends Fragment implements MineView {
	private DragLayer mDragLayer;
	private WorkSpace mWorkSpace;
	private MineAdapter mMineAdapter;
	public RelativeLayout action_complete,action_add,action_overflow;
	private PinchLinearLayout mPinchView;
	private CircleIndicator mMineIndicator;
	private CustomSearchViewMain mCustomSearchViewMain;
	private Activity mActivity;
	private RelativeLayout mFrameLayoutMain;
	private MineView.MineViewListener mMineViewListener;
	private CustomPopUpWindowOfAdd addMenu;
	/**
	 * Index of the page last reported by the workspace scroll listener; it is reset to 0 on every
	 * onCreateView.
	 */
	private int mWhichScreen = 0;
	private DrawPagerEffectView mPagerEffectView;
	private CustomSearchHistoryView mSearchHistoryView;
	/**
	 * Set true when any drag starts, and false by the complete button, a pinch start or
	 * endEditMode; a change to page 1 reapplies the toolbar for the current value.
	 */
	public boolean isInMineEditMode = false;
	Handler handler = new Handler();
	private CustomPopUpWindowOfOverflow overflowMenu;
	private int mScreenWidth;
	private LinearLayout mMineIndicatorLl;
	/**
	 * True while a search open or close animation runs, so taps on the search bar or history
	 * overlay are ignored until it finishes.
	 */
	private boolean isInSearchAnimating = false;
	/**
	 * Inflated once, so the same instance can be added by coverMineWithFastLoadingView and taken
	 * off again by removeFastLoadingView.
	 */
	private View mFastLoadingView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	boolean mHideIndicatorPost = true;
	/**
	 * Runs for 300 ms with a 500 ms tick interval, so onFinish arrives after 300 ms. It fades the
	 * indicator row out and clears mHideIndicatorPost.
	 */
	private CountDownTimer mCountTimer = new CountDownTimer(300, 500) {
		@Override
		public void onTick(long arg0) {
		}    
		@Override
		public void onFinish() {
			hideIndicator();
			mHideIndicatorPost = false;
			cancel();
		}
	}; 
	private void hideIndicator(){
		// Only alpha is animated, to 0 over 200 ms, so the indicator row stays VISIBLE and laid
		// out while transparent.
		mMineIndicatorLl.animate().alpha(0f).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the root's layout_ attributes from XML are
		// not applied.
		View view = inflater.inflate(R.layout.fragment_mine, null);
		ButterKnife.inject(this,view);
		action_complete = (RelativeLayout) view.findViewById(R.id.edit_complete_tv);
		action_add = (RelativeLayout) view.findViewById(R.id.action_add);
		action_overflow = (RelativeLayout) view.findViewById(R.id.action_overflow);
		mFrameLayoutMain = (RelativeLayout) view.findViewById(R.id.framelayout_main);
		mPinchView = (PinchLinearLayout) view.findViewById(R.id.linear_pinch);
		mCustomSearchViewMain = (CustomSearchViewMain) view.findViewById(R.id.custom_main_search_view);
		mMineIndicator = (CircleIndicator) view.findViewById(R.id.mine_indicator);
		mMineIndicatorLl = (LinearLayout) view.findViewById(R.id.mine_indicator_ll);
		// The "window" string is the same key as Context.WINDOW_SERVICE; the width is in pixels of
		// the default display.
		WindowManager wm = (WindowManager) mActivity.getSystemService("window");
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mFastLoadingView = LayoutInflater.from(mActivity).inflate(R.layout.fast_loading_view, null);

		mDragLayer = (DragLayer) view.findViewById(R.id.mDragLayer);
		mWorkSpace = (WorkSpace) view.findViewById(R.id.mWorkSpace);
		mPagerEffectView = (DrawPagerEffectView) view.findViewById(R.id.mPageEffectView);
		// The drag layer needs the flip view so it can place the page effect while an icon is
		// dragged.
		mDragLayer.setPageEffectView(mPagerEffectView);
		mPinchView.setPinchListener(new PinchLinearLayout.PinchListener() {

			@Override
			public void startPinch(int itemIndex) {
				// Starting a pinch always leaves edit mode: the flag is cleared, the toolbar
				// returns to its normal buttons and the adapter stops editing.
				isInMineEditMode = false;
				onMineMode();
				mWorkSpace.setAdapterEditMode(false);
			}
			@Override
			public void endPinch(int itemIndex) {
			}
		});

		// The history overlay is created here but only attached once the search open animation
		// ends. It fills the area below the top bar, less a 36 dp bottom margin.
		mSearchHistoryView = new CustomSearchHistoryView(mActivity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, Utils.dpToPx(36,getResources()));
		lp.addRule(RelativeLayout.BELOW, R.id.main_top_bar);
		mSearchHistoryView.setLayoutParams(lp);
		mSearchHistoryView.setSearchListener(new CustomSearchHistoryView.SearchHistoryListener() {
			@Override
			public void selectItem(String keywords) { 
				// Picking a history entry only closes the search view here.
				mCustomSearchViewMain.endSearch();
			}

			@Override
			public void autoCompleteSearch(String keywords) {
				mCustomSearchViewMain.getSearch_text_input().setText(keywords);
				// Puts the cursor after the inserted text; for "abc" the selection is 3.
				mCustomSearchViewMain.getSearch_text_input().setSelection(keywords.length());
			}

			@Override
			public void onScroll() {
				Utils.hideSoftInput(mActivity,mCustomSearchViewMain.getSearch_text_input());
			}

		});
		mSearchHistoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the overlay closes search, but not during an animation, so an open and a
				// close never overlap.
				if(!isInSearchAnimating){
					mCustomSearchViewMain.endSearch();
				}
			}
		});

		mWhichScreen = 0;
		mPinchView.setWorkSpace(mWorkSpace);
		mPinchView.setDragLayer(mDragLayer);


		//滑动监听
		mWorkSpace.setOnScrollChangeListener(new WorkSpace.OnScrollChangeListener() {
			@Override
			public void onScrolled(int current, float percentage) {
				mMineIndicator.moveCircleWithMainViewOffSet(current, percentage);
			}

			@Override
			public void onPageChanged(int page) {
				mWhichScreen = page;
				// Only arriving on page 1 reapplies the toolbar, picking the edit or normal button
				// set from isInMineEditMode.
				if(page == 1){
					if(isInMineEditMode){
						onEditMode();
					}else{
						onMineMode();
					}
				}
			}
		});
		// Order matters: the toolbar and then the adapter must exist before mMineAdapter is passed
		// on, and the listener must already be set.
		initToolBar();
		initMineAppView();
		mMineViewListener.passMineAdapter(mMineAdapter);
		// Sets the starting toolbar: add and overflow shown, complete hidden.
		onMineMode();

		mWorkSpace.setOnDataListener(new WorkSpace.OnDataListener() {

			@Override
			public void OnFinishLoadPageCount(int count,int itemIndex) {
				mMineIndicator.setCurrentPosition(count);
				mMineIndicator.setIndicatorCirclesCount(itemIndex);
			}
		});

		// While MainActivity.isFastOpen is set, the grid starts covered by the loading view until
		// removeFastLoadingView is called.
		if(MainActivity.isFastOpen){
			coverMineWithFastLoadingView();
		}
		return view;
	}
	//初始化titleBar
	private void initToolBar(){
		// Both popups are anchored to their toolbar buttons.
		addMenu = new CustomPopUpWindowOfAdd(mActivity, action_add);
		overflowMenu = new CustomPopUpWindowOfOverflow(mActivity, action_overflow);
		mCustomSearchViewMain.setOnSearchViewListener(new CustomSearchViewMain.OnSearchViewListener() {
			@Override
			public void onQueryTextSubmit(String searchText) {
				mMineViewListener.onQueryText(searchText);
			}

			@Override
			public void onFocusChanged(boolean hasFocus) {

			}

			@Override
			public void startSearchAnimateStart() {
				isInSearchAnimating = true;
			}
			@Override
			public void startSearchAnimateEnd() {
				// The open animation has ended, so taps are allowed again. Next the clipboard
				// entry in history is refreshed, the overlay shown and the keyboard raised.
				isInSearchAnimating = false;
				//获得剪贴板
				ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = clipboard.getPrimaryClip();

				if(clipData!=null && clipData.getItemCount()>0){
					String textToPaste = clipData.getItemAt(0).coerceToText(mActivity).toString();
					if(textToPaste.startsWith("http")){
						SearchHistory searchHistory = new SearchHistory(SearchHistory.TYPE_CLIP_BOARD,textToPaste,Utils.getStringById(R.string.your_clip_board_content));
						DBService.getInstance(mActivity).deleteSearchByType(SearchHistory.TYPE_CLIP_BOARD);
						DBService.getInstance(mActivity).insertSearchHistory(searchHistory);
					}else{
						DBService.getInstance(mActivity).deleteSearchByType(SearchHistory.TYPE_CLIP_BOARD);
					}
				}else{
					DBService.getInstance(mActivity).deleteSearchByType(SearchHistory.TYPE_CLIP_BOARD);
				}
				// Index 1 puts the overlay just above the first child of the main frame; the frame
				// must already have at least one child.
				mFrameLayoutMain.addView(mSearchHistoryView,1);
				// Reloading after the database update makes a newly stored clipboard entry show at
				// once.
				mSearchHistoryView.reloadData();
				Utils.showSoftInput(getActivity(), mCustomSearchViewMain.getSearch_text_input());
			}

			@Override
			public void endSearchAnimateStart() {
				// Removed as the close animation starts, so the overlay is detached before the
				// next open adds it again.
				mFrameLayoutMain.removeView(mSearchHistoryView);
			}
			@Override
			public void endSearchAnimateEnd() {
				isInSearchAnimating = false;
				Utils.hideSoftInput(getActivity(),mCustomSearchViewMain.getSearch_text_input());
			}

			@Override
			public void startSearch() {

			}
			@Override
			public void endSearch() {
				// Closing counts as animating from here until endSearchAnimateEnd, blocking new
				// taps.
				isInSearchAnimating = true;
			}
		});
		mCustomSearchViewMain.setHint(Utils.getStringById(R.string.search_or_input_url));
		mCustomSearchViewMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isInSearchAnimating){
					mCustomSearchViewMain.startSearch();
					// The input is made focusable before requestFocus, since a view that can't
					// take focus ignores the request.
					mCustomSearchViewMain.getSearch_text_input().setFocusable(true);
					mCustomSearchViewMain.getSearch_text_input().setFocusableInTouchMode(true);
					mCustomSearchViewMain.getSearch_text_input().requestFocus();
				}
			}
		});

		// Tapping the input field itself opens search the same way as tapping the bar.
		mCustomSearchViewMain.getSearch_text_input().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isInSearchAnimating){
					mCustomSearchViewMain.startSearch();
					mCustomSearchViewMain.getSearch_text_input().setFocusable(true);
					mCustomSearchViewMain.getSearch_text_input().setFocusableInTouchMode(true);
					mCustomSearchViewMain.getSearch_text_input().requestFocus();
				}
			}
		});

		action_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same steps as endEditMode: clear the flag, stop adapter editing, restore the
				// toolbar and redraw the grid.
				isInMineEditMode = false;
				mWorkSpace.setAdapterEditMode(false);
				onMineMode();
				mDragLayer.notifyDataSetChanged();
			}
		});
	}

	private void initMineAppView(){
		mMineAdapter = new MineAdapter(mActivity);
		mWorkSpace.setAdapter(mMineAdapter);
		mMineAdapter.setOnEventClickListener(new MineAdapter.OnMineEventListener() {
			@Override
			public void OnItemClick(View v, int mineIndex, int appIndex) {
				//计算被点击图标的坐标
				PageView pv = (PageView) mWorkSpace.getChildAt(mineIndex);
				int pageX = pv.getLeft();
				int pageY = pv.getTop();

				// Items are read at child appIndex+1 of the page, one past the app index.
				View orginalItem = pv.getChildView(appIndex+1);
				int itemX = (int) orginalItem.getX();
				int itemY = (int) orginalItem.getY();

				//获取中心坐标
				int x = pageX + itemX - mWorkSpace.getCurrentScreen() * mWorkSpace.getWidth() + mWorkSpace.getItemWidth()/2;
				// The pinch view's top is added because the page's top is measured inside the
				// pinch layout.
				int y = pageY + itemY + mWorkSpace.getItemHeight()/2 + mPinchView.getTop();

				mMineViewListener.selectItem(mineIndex, appIndex, x, y);
			}

			@Override
			public void OnItemDelete(View view,int mineIndex, int appIndex) {
				// The listener removes the data first, then the drag layer animates the removed
				// icon.
				mMineViewListener.deleteItem(mineIndex, appIndex);
				mDragLayer.deleteMineItemAnimation(mineIndex, appIndex);
			}

			@Override
			public void OnEditPageTitle(final TextView textViewEdit, final ImageView imageViewEdit, final Double pageOrderByEdit) {
				final CustomEditContentDialog customEditContentDialog = new CustomEditContentDialog(mActivity, "命名板块标题", textViewEdit.getText().toString());
				customEditContentDialog.setPositiveOnClickListener(new CustomEditContentDialog.PositiveOnClickListener() {
					@Override
					public void onClick(String result) {
						// A null result changes nothing but still closes the dialog. An empty
						// title shows the image placeholder, and a non-empty title hides it.
						if(result !=null){
							textViewEdit.setText(result);
							if(result.length()==0){
								imageViewEdit.setVisibility(View.VISIBLE);
							}else{
								imageViewEdit.setVisibility(View.INVISIBLE);
							}
							// A PageInfo with this orderBy value must exist, since the result is
							// used without a null check.
							PageInfo pageInfo = DBService.getInstance(mActivity).getPageInfoByOrderBy(pageOrderByEdit);
							pageInfo.setPageTitle(result);
							DBService.getInstance(mActivity).updatePageInfo(pageInfo);
						}
						customEditContentDialog.dismiss();
					}
				});

				customEditContentDialog.setNegativeOnClickListener(new CustomEditContentDialog.NegativeOnClickListener() {
					@Override
					public void onClick() {
						customEditContentDialog.dismiss();
					}
				});

				customEditContentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						Log.i("aaaaaa", "show dialog shodialog");
						// Focus is requested only once the dialog is on screen, so the edit field
						// can take it.
						customEditContentDialog.editFocus();
					}
				});
				customEditContentDialog.show();
			}
		});

		mDragLayer.setOnDragListener(new DragLayer.OnDragListener() {
			@Override
			public void startDrag(float x, float y) {
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = {100, 20}; // 停止 开启
				// The pattern waits 100 ms and then vibrates 20 ms; -1 means it does not repeat.
				vibrator.vibrate(pattern, -1);
				isInMineEditMode = true;
				int item_width = mWorkSpace.getItemWidth();
				int item_height = mWorkSpace.getItemHeight();
				//判断进入编辑模式
				if(mWorkSpace.mMode == mWorkSpace.NORMAL_MODE){
					onEditMode();
					//判断进入翻页动画效果
					MineApp dragAPP = mDragLayer.getDragApp();
					Boolean canShowPageEffect = true;
					// Apps of type "Store" never show the page effect.
					if(dragAPP!=null && dragAPP.getType().equals("Store")){
						canShowPageEffect = false;
					}
					if(canShowPageEffect){
						// An icon in the bottom-right corner lies within one item width of the
						// right edge and one item height of the bottom, for example x > 810 for a
						// width of 1080 and items of 270. It gets the effect at the bottom left,
						// and every other icon gets it at the bottom right.
						if(x > mDragLayer.getWidth()-item_width && y >  mDragLayer.getHeight()-item_height){//拖动的是右下角的图标
							mPagerEffectView.setLayoutPosition(mPagerEffectView.LEFT_BOTTOM);
							mPagerEffectView.setVisibility(View.VISIBLE);
							mPagerEffectView.animatePagerOpen();
							// The drag layer keeps the chosen corner so it knows where the effect
							// sits.
							mDragLayer.pagerEffectPosition = mPagerEffectView.LEFT_BOTTOM;
						}else{
							mPagerEffectView.setLayoutPosition(mPagerEffectView.RIGHT_BOTTOM);
							mPagerEffectView.setVisibility(View.VISIBLE);
							mPagerEffectView.animatePagerOpen();
							mDragLayer.pagerEffectPosition = mPagerEffectView.RIGHT_BOTTOM;
						}
					}
				}


			}
			@Override
			public void dragMove(float x, float y) {
			}
			@Override
			public void endDrag(float x, float y) {
				// The effect is closed on drop unless the view reports isToScreen.
				if(!mPagerEffectView.isToScreen ){
					mPagerEffectView.animatePagerClose();
				}
			}
			@Override
			public void deleteItem(int oldPage, int oldAppIndex) {
			}
			@Override
			public void addToDesktop(int oldPage, int oldAppIndex) {
				mMineViewListener.addToDeskTop(oldPage, oldAppIndex);
				// After the app is handed to the listener, the effect is always closed.
				mPagerEffectView.animatePagerClose();
			}

			@Override
			public void reorder(int oldPage, int oldAppIndex, int newPage, int newAppIndex) {
				mMineViewListener.reorderItem(oldPage, oldAppIndex, newPage, newAppIndex);
			}
			@Override
			public void reorderPage(int oldPage,int newPage) {
				mMineViewListener.reorderPage(oldPage, newPage);
			}
		});
		// Called after the drag listener is set, to give the drag layer the workspace it works
		// over.
		mDragLayer.setWorkSpace(mWorkSpace);
	}

	/**
	 * Must run before onCreateView, which calls this listener to pass the adapter.
	 */
	public void setOnMineViewListener(MineView.MineViewListener sl){
		mMineViewListener = sl;

	}


	@Override
	public void setCurrentPage(int page) {
		mWorkSpace.snapToScreen(page);
	}

	@Override
	public void notifyDataSetChange() {
		mDragLayer.notifyDataSetChanged();
	}

	@Override
	public void toggleAddMenu() {
		// Goes through the add button's own click handling rather than calling the popup directly.
		action_add.performClick();
	}

	@Override
	public void toggleOverflowMenu() {
		// Marks the menu as shown, then shows it; each call opens it and never closes it.
		overflowMenu.setIsMenuShow(true);
		overflowMenu.show();
	}

	@Override
	public int getMaxPage() {
		return mWorkSpace.getScreenCount();
	}
	@Override
	public int getCurrentPage() {
		return mWorkSpace.getCurrentScreen();
	}

	@Override
	public void endSearchMode() {
		mCustomSearchViewMain.endSearch();
	}

	@Override
	public boolean isSearchMode() {
		return mCustomSearchViewMain.getIsSearchMode();
	}

	@Override
	public void coverMineWithFastLoadingView() {
		// The loading view fills the frame and, added last, sits above the other children; it must
		// be removed before it can be added again.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mFastLoadingView.setLayoutParams(lp);
		mFrameLayoutMain.addView(mFastLoadingView);
	}

	@Override
	public void removeFastLoadingView(){
		mFrameLayoutMain.removeView(mFastLoadingView);
	}
	@Override
	public boolean isPinchMode() {
		boolean result = false;
		// True only in the workspace's PINCH_MODE.
		if(mWorkSpace.mMode == mWorkSpace.PINCH_MODE){
			result = true;
		}
		return result;
	}

	@Override
	public void endPinchMode() {
		// Turns the current pinch screen into a page index: screen 1 with 4 pages per screen
		// targets page 4.
		int targetPage = mWorkSpace.getCurrentScreen() * mWorkSpace.getPinchModePageCountOneScreen();
		mPinchView.endPinchAnimator(targetPage);
	}

	@Override
	public void endEditMode() {
		// Same steps as the complete button.
		isInMineEditMode = false;
		mWorkSpace.setAdapterEditMode(false);
		onMineMode();
		mDragLayer.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Edit mode shows only the complete button and hides add, overflow and the search bar;
	 * onMineMode below does the reverse.
	 */
	private void onEditMode(){
		setViewVisibility(action_complete, View.VISIBLE);
		setViewVisibility(action_add, View.INVISIBLE);
		setViewVisibility(action_overflow, View.INVISIBLE);
		setViewVisibility(mCustomSearchViewMain, View.INVISIBLE);
	}
	private void onMineMode(){
		setViewVisibility(action_add, View.VISIBLE);
		setViewVisibility(action_overflow, View.VISIBLE);
		setViewVisibility(action_complete, View.INVISIBLE);
		setViewVisibility(mCustomSearchViewMain, View.VISIBLE);
	}

	/**
	 * Fades the view over 150 ms and sets its visibility when the fade ends. Only VISIBLE and
	 * INVISIBLE are handled, so GONE does nothing.
	 */
	public void setViewVisibility(View view,int status){
		if(status==View.VISIBLE){
			// The view's animator holds a single listener, so a later call on the same view
			// replaces this one and its state is the one applied.
			view.animate().alpha(1f).setDuration(150).setListener(new CustomAnimatorListener(view, status)).start();
		}
		if(status==View.INVISIBLE){
			view.animate().alpha(0f).setDuration(150).setListener(new CustomAnimatorListener(view, status)).start();
		}
	}

	/**
	 * Applies a stored visibility once an alpha animation ends; a cancelled animation leaves the
	 * visibility unchanged.
	 */
	public class CustomAnimatorListener implements Animator.AnimatorListener {
		private View view;
		private int state;
		public CustomAnimatorListener(View v,int s) {
			this.view = v;
			this.state = s;
		}
		@Override
		public void onAnimationStart(Animator animation) {

		}
		@Override
		public void onAnimationEnd(Animator animation) {
			view.setVisibility(state);
		}
		@Override
		public void onAnimationCancel(Animator animation) {
		}
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}

}
