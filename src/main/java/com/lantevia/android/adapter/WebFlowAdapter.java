/*
 * Backs an EditWebFlowListView that shows a list of JSON action strings in two layouts: an edit
 * layout that interleaves add rows with deletable action rows, and a finished layout with one
 * read-only row per action. Both layouts are derived from two lists. The action list holds the
 * strings, and the add list holds a copy of them plus an "add" sentinel in edit mode and is empty
 * in finished mode. getCount, getItemViewType and getView compute every position from the sizes of
 * these lists. Each change to the lists or to the running-status fields is followed by a
 * notifyDataSetChanged call carrying arrays of positions computed as added and removed. Row clicks
 * go through WebFlowItemClickListener to the WebFlowAdapterListener.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.widget.customListView.EditWebFlowListView;
import com.lantevia.android.widget.materialDesignEffect.LayoutCircleRipple;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFlowAdapter extends BaseAdapter {
	/**
	 * View type ids; Android requires them to lie in 0..getViewTypeCount()-1, which is why
	 * getViewTypeCount returns 3.
	 */
	public static final int ITEM_TYPE_DELETE = 0;
	public static final int ITEM_TYPE_ADD = 1;
	public static final int ITEM_TYPE_FINISHED = 2;

	/**
	 * The values the constructor's currentStatus is compared against, written there as the
	 * literals 0 and 1.
	 */
	private static final int CURRENT_BUILD_STATUS_EDIT = 0;
	private static final int CURRENT_BUILD_STATUS_FINISHED = 1;

	private static final int WEB_FLOW_BUILD_STATUS_EDITING = 0;
	private static final int WEB_FLOW_BUILD_STATUS_FINISHED = 1;

	/**
	 * Values of mActionRunningStatus read by the FINISHED branch of getView; any other value, such
	 * as the initial -1, takes the default style.
	 */
	private static final int ACTION_RUNNING_STATUS_RUNNING = 0;
	private static final int ACTION_RUNNING_STATUS_SUCCEED = 1;
	private static final int ACTION_RUNNING_STATUS_FAILURE = 2;
	private static final int ACTION_RUNNING_STATUS_CANCEL = 3;

	private Context mContext;
	/**
	 * In edit mode it holds every action string followed by the "add" sentinel, so it is one
	 * longer than mDeleteTypeDataList; in finished mode it is empty. Only its size is read for
	 * layout, and its strings are never displayed.
	 */
	private List<String> mAddTypeDataList;
	/**
	 * The caller's list itself, so removeItem and addItem change the list the caller passed in.
	 */
	private List<String> mDeleteTypeDataList;

	private DisplayImageOptions mOptions;

	private WebFlowAdapterListener mListener;
	private EditWebFlowListView mListView;
	private int mActionRunningStatus = -1;
	/**
	 * Finished-layout position of the row that receives mActionRunningStatus; starts at 0.
	 */
	private int mPositionInList;
	private int mWebFlowBuildStatus;

	public WebFlowAdapter(Context context, List<String> webFlowSchemeList, EditWebFlowListView listView, int currentStatus) {
		mContext = context;

		mDeleteTypeDataList = new ArrayList<String>();
		mDeleteTypeDataList = webFlowSchemeList;

		// Builds the edit-mode add list: a copy of the actions plus the sentinel.
		mAddTypeDataList = new ArrayList<String>();
		mAddTypeDataList.addAll(mDeleteTypeDataList);
		mAddTypeDataList.add("add");
		
		mListView = listView;
		mListView.setAdapter(this);

		// 0 keeps the edit layout and reports position 0 as added. 1 switches to the finished
		// layout by clearing the add list. Any other value keeps the edit layout without a
		// notification.
		if (currentStatus == 0) {
			int[] deleteArray = new int[]{};
			int[] addArray = new int[]{0};
			mListView.notifyDataSetChanged(addArray, deleteArray);
		} else if (currentStatus == 1) {
			// With no actions the finished layout has zero rows, so position 0 is reported as
			// removed instead of listing any additions.
			if (webFlowSchemeList.size() == 0) {
				int[] deleteArray = new int[]{0};
				int[] addArray = new int[]{};
				mAddTypeDataList.clear();
				mListView.notifyDataSetChanged(addArray, deleteArray);
			} else {
				mAddTypeDataList.clear();
				int[] deleteArray = new int[]{};
				// Every finished row from 0 to n-1 is reported as added; e.g. three actions give
				// {0, 1, 2}.
				int[] addArray = new int[mDeleteTypeDataList.size()];
				for (int i = 0; i < mDeleteTypeDataList.size(); i++) {
					addArray[i] = i;
				}
				mListView.notifyDataSetChanged(addArray, deleteArray);
			}
		}

		// Shared image options for action rows: a placeholder while loading, on an empty URI and
		// on failure, memory and disk caching, and corners rounded by 25 pixels.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_placeholder)
				.showImageForEmptyUri(R.drawable.ic_placeholder)
				.showImageOnFail(R.drawable.ic_placeholder).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(25))
				.build();
	}
	
	/**
	 * Number of actions, the same in either layout mode.
	 */
	public int getDataSize() {
		return mDeleteTypeDataList.size();
	}

	@Override
	public int getCount() {
		// Edit mode gives n + (n + 1) = 2n + 1 rows; finished mode gives n + 0 = n rows.
		return mDeleteTypeDataList.size() + mAddTypeDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer; the action string is available through
		// getJsonString.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The add list is longer only in edit mode. In that mode even positions are add rows and
		// odd positions are action rows, e.g. n = 2 gives add, action 0, add, action 1, add.
		if (mAddTypeDataList.size() > mDeleteTypeDataList.size()) {
			if ((position + 1) % 2 == 0) {
				return ITEM_TYPE_DELETE;
			} else {
				return ITEM_TYPE_ADD;
			}
		} else {
			return ITEM_TYPE_FINISHED;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	public void setWebFlowItemListener(WebFlowAdapterListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holders are built fresh on every call and are not kept in the view's tag, so the
		// findViewById lookups repeat on each bind. Recycled convertViews come from the same view
		// type, so their layout matches the branch.
		int type = getItemViewType(position);
		AddViewHolder addHolder;
		DeleteViewHolder deleteHolder = new DeleteViewHolder();
		// These empty defaults stay in place when the position has no data or its JSON lacks a
		// field.
		String imageUrl = "";
		String tvContent = "";
		switch (type) {
			case ITEM_TYPE_ADD:
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_web_flow_action_add, null);
				}
				addHolder = new AddViewHolder();
				addHolder.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_web_flow_action_add_rl);
				addHolder.addImageView = (ImageView) convertView
						.findViewById(R.id.item_web_flow_action_add_image_view);
				addHolder.workLine = (RelativeLayout) convertView
						.findViewById(R.id.item_web_flow_action_add_work_line);
				
				if (addHolder.workLine != null) {
					// The connecting line below a row is hidden on the last row, since nothing
					// follows it.
					if (position + 1 == getCount()) {
						addHolder.workLine.setVisibility(View.INVISIBLE);
					} else {
						addHolder.workLine.setVisibility(View.VISIBLE);
					}
				}

				// The listener captures the position at bind time; rebinding after a removal or
				// insertion gives the row its new position.
				WebFlowItemClickListener listener = new WebFlowItemClickListener(ITEM_TYPE_ADD, position);

				if (addHolder.relativeLayout != null) {
					addHolder.relativeLayout.setOnClickListener(listener);
				}
				break;

			case ITEM_TYPE_DELETE:
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_web_flow_action_delete, null);
				}
				deleteHolder = new DeleteViewHolder();
				deleteHolder.deleteRipple = (LayoutCircleRipple) convertView.findViewById(R.id.item_web_flow_action_delete_ripple);
				deleteHolder.deleteImageView = (ImageView) convertView.findViewById(R.id.item_web_flow_action_delete_image_view);
				deleteHolder.deleteTv = (TextView) convertView.findViewById(R.id.item_web_flow_action_delete_content_tv);
				deleteHolder.workLine = (RelativeLayout) convertView.findViewById(R.id.item_web_flow_action_delete_work_line);
				if (deleteHolder.workLine != null) {
					if (position + 1 == getCount()) {
						deleteHolder.workLine.setVisibility(View.INVISIBLE);
					} else {
						deleteHolder.workLine.setVisibility(View.VISIBLE);
					}
				}

				// Odd position p maps to action index p / 2, e.g. position 3 reads action 1. Each
				// entry is parsed as a JSON object with an "icon" string and a "name" object
				// holding "cn". A JSONException after the icon is read keeps the icon and leaves
				// an empty name.
				if (position / 2 < mDeleteTypeDataList.size()) {
					try {
						imageUrl = new JSONObject(mDeleteTypeDataList.get(position / 2)).getString("icon");
						tvContent = new JSONObject(mDeleteTypeDataList.get(position / 2))
								.getJSONObject("name").getString("cn");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (deleteHolder.deleteImageView != null) {
					ImageLoader.getInstance().displayImage(imageUrl, deleteHolder.deleteImageView, mOptions);
				}

				if (deleteHolder.deleteTv != null) {
					deleteHolder.deleteTv.setText(tvContent);
				}

				if (deleteHolder.deleteRipple != null) {
					// The finished branch sets this ripple to GONE on its rows; here it is shown
					// and wired to delete.
					deleteHolder.deleteRipple.setVisibility(View.VISIBLE);
					deleteHolder.deleteRipple
							.setOnClickListener(new WebFlowItemClickListener(
									ITEM_TYPE_DELETE, position));
				}

				break;

			case ITEM_TYPE_FINISHED:
				if (convertView == null) {
					// Reuses the action-row layout, but it also looks up the status containers and
					// line image that only this branch styles.
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_web_flow_action_delete, null);
				}
				deleteHolder.deleteRipple = (LayoutCircleRipple) convertView.findViewById(R.id.item_web_flow_action_delete_ripple);
				deleteHolder.deleteImageView = (ImageView) convertView.findViewById(R.id.item_web_flow_action_delete_image_view);
				deleteHolder.deleteTv = (TextView) convertView.findViewById(R.id.item_web_flow_action_delete_content_tv);
				deleteHolder.workLine = (RelativeLayout) convertView.findViewById(R.id.item_web_flow_action_delete_work_line);
				deleteHolder.statusLl = (LinearLayout) convertView.findViewById(R.id.item_web_flow_action_status_ll);
				deleteHolder.statusRl = (RelativeLayout) convertView.findViewById(R.id.item_web_flow_action_status_rl);	
				deleteHolder.workLineIv = (ImageView) convertView.findViewById(R.id.item_web_flow_action_delete_work_line_iv);
				if (position + 1 == getCount()) {
					if (deleteHolder.workLine != null) {
						deleteHolder.workLine.setVisibility(View.INVISIBLE);
					}
				} else {
					if (deleteHolder.workLine != null) {
						deleteHolder.workLine.setVisibility(View.VISIBLE);
					}
				}

				// Finished rows map one-to-one to actions, so the position is the index.
				if (position < mDeleteTypeDataList.size()) {
					try {
						imageUrl = new JSONObject(mDeleteTypeDataList.get(position)).getString("icon");
						tvContent = new JSONObject(mDeleteTypeDataList.get(position))
								.getJSONObject("name").getString("cn");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The text, ripple and status styling are applied only when the image view was
				// found.
				if (deleteHolder.deleteImageView != null) {
					deleteHolder.deleteTv.setText(tvContent);
					// Hiding the ripple removes the delete control in finished mode.
					deleteHolder.deleteRipple.setVisibility(View.GONE);
					// These options are built the same way as mOptions.
					ImageLoader.getInstance().displayImage(imageUrl, deleteHolder.deleteImageView, new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.ic_placeholder)
							.showImageForEmptyUri(R.drawable.ic_placeholder)
							.showImageOnFail(R.drawable.ic_placeholder).cacheInMemory(true)
							.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(25))
							.build());

					// Only the row in mPositionInList takes the running status. Other rows,
					// including recycled views, get the default style.
					int rowStatus = (position == mPositionInList) ? mActionRunningStatus : -1;
					{
						// RUNNING enlarges the row to 105% over 200 ms with white text on blue
						// containers. The other cases scale back to 100% over 300 ms.
						// View.setBackground needs API 16, so below that each case falls back to
						// solid colours.
						switch(rowStatus){
						case ACTION_RUNNING_STATUS_RUNNING:
							convertView.animate().scaleX(1.05f).scaleY(1.05f).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
							deleteHolder.deleteTv.setTextColor(Color.WHITE);
							if (Build.VERSION.SDK_INT >= 16) {
								deleteHolder.statusLl.setBackground(mContext.getResources().getDrawable(
												R.drawable.background_rectangle_blue));
								deleteHolder.statusRl.setBackground(mContext.getResources().getDrawable(
												R.drawable.background_rectangle_blue));
							} else {
								deleteHolder.statusLl.setBackgroundColor(Color.parseColor("#2d91ee"));
								deleteHolder.statusRl.setBackgroundColor(Color.parseColor("#2d91ee"));
							}
							deleteHolder.workLineIv.setBackgroundColor(Color.parseColor("#ffffff"));
							break;
						// SUCCEED keeps the blue status strip and line but returns the outer
						// container and the text to the plain look.
						case ACTION_RUNNING_STATUS_SUCCEED:
							convertView.animate().scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
							deleteHolder.deleteTv.setTextColor(Color.BLACK);
							if (Build.VERSION.SDK_INT >= 16) {
								deleteHolder.statusLl.setBackground(mContext
										.getResources().getDrawable(
												R.drawable.background_rectangle_blue));
								deleteHolder.statusRl.setBackground(mContext
										.getResources().getDrawable(
												R.drawable.background_rectangle));
							} else {
								deleteHolder.statusLl.setBackgroundColor(Color.parseColor("#2d91ee"));
								deleteHolder.statusRl.setBackgroundColor(Color.parseColor("#ffffff"));
							}
							deleteHolder.workLineIv.setBackgroundColor(Color.parseColor("#2d91ee"));
							break;
						// FAILURE and CANCEL apply the same red style.
						case ACTION_RUNNING_STATUS_FAILURE:
							convertView.animate().scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
							deleteHolder.deleteTv.setTextColor(Color.WHITE);
							if (Build.VERSION.SDK_INT >= 16) {
								deleteHolder.statusLl.setBackground(mContext
										.getResources().getDrawable(
												R.drawable.background_rectangle_red));
								deleteHolder.statusRl.setBackground(mContext
										.getResources().getDrawable(
												R.drawable.background_rectangle_red));
							} else {
								deleteHolder.statusLl.setBackgroundColor(Color.parseColor("#cc3f3c"));
								deleteHolder.statusRl.setBackgroundColor(Color.parseColor("#cc3f3c"));
							}
							deleteHolder.workLineIv.setBackgroundColor(Color.parseColor("#cc3f3c"));
							break;
						case ACTION_RUNNING_STATUS_CANCEL:
							convertView.animate().scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
							deleteHolder.deleteTv.setTextColor(Color.WHITE);
							if (Build.VERSION.SDK_INT >= 16) {
								deleteHolder.statusLl.setBackground(mContext
										.getResources().getDrawable(
												R.drawable.background_rectangle_red));
								deleteHolder.statusRl.setBackground(mContext
										.getResources().getDrawable(
												R.drawable.background_rectangle_red));
							} else {
								deleteHolder.statusLl.setBackgroundColor(Color.parseColor("#cc3f3c"));
								deleteHolder.statusRl.setBackgroundColor(Color.parseColor("#cc3f3c"));
							}
							deleteHolder.workLineIv.setBackgroundColor(Color.parseColor("#cc3f3c"));
							break;
						// Covers every row other than mPositionInList and the -1 reset value, and
						// undoes any style that a recycled view still carries.
						default:
							convertView.animate().scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
							deleteHolder.deleteTv.setTextColor(Color.BLACK);
							if (Build.VERSION.SDK_INT >= 16) {
								deleteHolder.statusLl.setBackground(mContext
										.getResources().getDrawable(
												R.drawable.background_rectangle));
								deleteHolder.statusRl.setBackground(mContext
										.getResources().getDrawable(
												R.drawable.background_rectangle));
							} else {
								deleteHolder.statusLl.setBackgroundColor(Color.parseColor("#ffffff"));
								deleteHolder.statusRl.setBackgroundColor(Color.parseColor("#ffffff"));
							}
							deleteHolder.workLineIv.setBackgroundColor(Color.parseColor("#ffffff"));
							break;
						}
					}   
				}
				break;

			default:
				break;
		}
		return convertView;
	}
	
	/**
	 * Only one row carries a status at a time, so giving a new position returns the previous row
	 * to the default style on the next draw. Empty arrays mean no rows are added or removed.
	 */
	public void updateActionState(int position, int status) {
		mActionRunningStatus = status;
		mPositionInList = position;
		int[] addArray = new int[]{};
		int[] deleteArray = new int[]{};
		mListView.notifyDataSetChanged(addArray, deleteArray);
	}
	

	public void resetWebFlowState() {
		// Each pass stores status -1, so whichever row ends up in mPositionInList draws the
		// default style. With no actions the loop does nothing and any stored status stays.
		for (int i = 0; i < mDeleteTypeDataList.size(); ++i) {
			mPositionInList = i;
			mActionRunningStatus = -1;
			int[] addArray = new int[]{};
			int[] deleteArray = new int[]{};
			mListView.notifyDataSetChanged(addArray, deleteArray);
		}
	}
	
	public String getJsonString(int position) {
		return mDeleteTypeDataList.get(position);
	}

	/**
	 * Changes the status but keeps the stored row, so the row last given to updateActionState
	 * shows it.
	 */
	public void setActionRunningStatusCancel(int status) {
		mActionRunningStatus = status;
		int[] addArray = new int[]{};
		int[] deleteArray = new int[]{};
		mListView.notifyDataSetChanged(addArray, deleteArray);
	}
	
	/**
	 * Redraws with the status and row already stored, as setActionRunningStatusFailure and
	 * setActionRunningStatusSuccess also do; updateActionState is what changes them.
	 */
	public void setActionRunningStatusProgressing(int position) {
		int[] addArray = new int[]{};
		int[] deleteArray = new int[]{};
		mListView.notifyDataSetChanged(addArray, deleteArray);
	}

	public void setActionRunningStatusFailure(int position) {
		int[] addArray = new int[]{};
		int[] deleteArray = new int[]{};
		mListView.notifyDataSetChanged(addArray, deleteArray);
	}
	
	public void setActionRunningStatusSuccess(int position) {
		int[] addArray = new int[]{};
		int[] deleteArray = new int[]{};
		mListView.notifyDataSetChanged(addArray, deleteArray);
	}
	
	public void setStatusToFinished() {
		mWebFlowBuildStatus = WEB_FLOW_BUILD_STATUS_FINISHED;
		int[] addArray = new int[]{};
		// Computed before the add list is cleared, while getCount is still 2n + 1, and so assumes
		// edit mode on entry. The n + 1 even positions, which are the add rows, are reported as
		// removed, e.g. n = 2 gives {0, 2, 4}.
		int[] deleteArray = new int[getCount()/2+1];
		for (int i = 0; i < getCount(); ++i) {
			if (i%2 == 0) {
				deleteArray[i/2] = i;
			}
		}
		// Clearing drops getCount to n and turns every row into the FINISHED type.
		mAddTypeDataList.clear();
		mListView.notifyDataSetChanged(addArray, deleteArray);
	}

	public void setStatusToEdit() {
		mWebFlowBuildStatus = WEB_FLOW_BUILD_STATUS_EDITING;
		int[] deleteArray = new int[]{};
		// Expects the add list to be empty, as status 1 in the constructor and setStatusToFinished
		// leave it; refilling it restores the 2n + 1 edit layout.
		mAddTypeDataList.addAll(mDeleteTypeDataList);
		mAddTypeDataList.add("add");
		// The n + 1 even positions, where the add rows now sit, are reported as added, e.g. n = 2
		// gives {0, 2, 4}.
		int[] addArray = new int[getCount()/2+1];
		for (int i = 0; i < getCount(); ++i) {
			if (i%2 == 0) {
				addArray[i/2] = i;
			}
		}
		mListView.notifyDataSetChanged(addArray, deleteArray);
	}

	public void removeItem(int position) {
		int[] addArray = new int[]{};
		// position is an odd action-row position in the edit layout. That row and the add row
		// after it go, so add rows and action rows keep alternating. E.g. n = 2 and position 3
		// remove action 1 and rows 3 and 4, leaving 3 rows.
		int[] deleteArray = new int[]{position,position+1};
		mDeleteTypeDataList.remove(position / 2);
		// Removing the same index keeps the add list equal to the actions plus the trailing
		// sentinel.
		mAddTypeDataList.remove(position / 2);
		mListView.notifyDataSetChanged(addArray, deleteArray);
	}

	public void addItem(int position, String data) {
		// position is the even add-row position that was clicked. The new action row lands right
		// after it at position + 1, with a fresh add row at position + 2.
		int[] addArray = new int[]{position + 1,position + 2};
		int[] deleteArray = new int[]{};
		List<String> tempData = new ArrayList<String>();
		// Inserts data at index position / 2 and shifts later actions up by one. E.g. actions [a,
		// b] with position 2 give [a, data, b], and the last add row, position 2n, appends.
		for (int i = 0; i < mDeleteTypeDataList.size() + 1; i++) {
			if (i == position / 2) {
				tempData.add(i, data);
			} else if (i > position / 2) {
				tempData.add(i,mDeleteTypeDataList.get(i - 1));
			} else {
				tempData.add(i,mDeleteTypeDataList.get(i));
			}
		}
		// Refills the shared list in place, so the caller's list also holds the insertion.
		mDeleteTypeDataList.clear();
		mDeleteTypeDataList.addAll(tempData);
		// Rebuilds the add list from the new actions so that it stays one longer.
		mAddTypeDataList.clear();
		mAddTypeDataList.addAll(mDeleteTypeDataList);
		mAddTypeDataList.add("add");
		mListView.notifyDataSetChanged(addArray, deleteArray);
	}

	/**
	 * Binds a row's type and position at the moment getView runs. setWebFlowItemListener must be
	 * called before any row is clicked, because onClick calls mListener directly.
	 */
	private class WebFlowItemClickListener implements View.OnClickListener {
		private int mType;
		private int mPosition;

		public WebFlowItemClickListener(int type, int position) {
			mType = type;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			switch (mType) {
			case ITEM_TYPE_ADD:
				mListener.ItemAddPerformClick(mPosition);
				break;
			case ITEM_TYPE_DELETE:
				mListener.ItemDeletePerformClick(mPosition);
				break;
			}
		}

	}

	/**
	 * Only redirects later notifications; unlike the constructor, it does not register this
	 * adapter with the new view.
	 */
	public void setListView(EditWebFlowListView listView) {
		mListView = listView;
    }
	
	/**
	 * The three status fields are looked up only for finished rows.
	 */
	public class DeleteViewHolder {
		LayoutCircleRipple deleteRipple;
		ImageView deleteImageView;
		TextView deleteTv;
		RelativeLayout workLine;
		ImageView workLineIv;
		LinearLayout statusLl;
		RelativeLayout statusRl;
	}

	public class AddViewHolder {
		RelativeLayout relativeLayout;
		ImageView addImageView;
		RelativeLayout workLine;
	}
}
