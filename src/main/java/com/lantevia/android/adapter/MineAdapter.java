/*
 * Keeps a paged grid of apps, where each page is keyed by a double page value and holds apps
 * sorted by their own double order value. addItems rebuilds everything from a list: it groups apps
 * by page, pushes apps past the stored per-page limit elsewhere, sorts, and appends an empty
 * trailing page. addItem, removeItem, reorderItems, reorderPage and changeDesktopStyle then edit
 * the same map and sorted key list and write the changes through DBService. getView renders
 * position 0 of each page as a title bar and later positions as app tiles, forwarding taps to the
 * registered OnMineEventListener. Pages are addressed by index into the sorted key list, so the
 * list and the map are kept holding the same keys.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.PageInfo;
import com.lantevia.android.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MineAdapter {
	private Context mContext;
	/**
	 * Apps of each page, keyed by the page value; each list is kept sorted by the apps' order
	 * value.
	 */
	HashMap<Double, List<MineApp>> mMineAppsGroups;
	/**
	 * Page values in ascending order; every page index taken by the methods here is a position in
	 * this list.
	 */
	List<Double> mPageOrderByOrderedList;
	/**
	 * Flat list of app clones, filled only by addItems and shrunk by removeItem.
	 */
	List<MineApp> mMineApps;
	DisplayImageOptions options;
	private DBService mDBService;
	/**
	 * Edit mode shows delete icons on app tiles; pinch mode hides names and delete icons, and both
	 * modes suppress item clicks.
	 */
	private boolean isInEditMode = false;
	private boolean isInPinchMode = false;
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * View types: position 0 of a page is the bar, every later position is an app.
	 */
	public static int PINCH_MODE_BAR = 0;
	public static int APP_ITEM = 1;
	List<View> appNameTextViews = new ArrayList<View>();
	List<View> pageBars = new ArrayList<View>();
	/**
	 * Set true on ACTION_DOWN over the page title or its pen container and cleared when their
	 * click handler runs, so callers can tell a touch began there.
	 */
	public boolean isTouchTitleOrPenImage;

	public MineAdapter(Context context) {
		this.mContext = context;
		mDBService = DBService.getInstance(context);
		mMineAppsGroups = new HashMap<>();
		mPageOrderByOrderedList = new ArrayList<Double>();
		mMineApps = new ArrayList<MineApp>();
		// Placeholder for loading, empty URI and failure, cached in memory and on disk, drawn with
		// corners rounded to radius 25.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_placeholder)
				.showImageForEmptyUri(R.drawable.ic_placeholder)
				.showImageOnFail(R.drawable.ic_placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(25))
				.build();
	}

	/**
	 * Adds one for the bar slot at position 0; an out-of-range page counts as just the bar.
	 */
	public int getPageAppCount(int pageIndex) {
		if (pageIndex < 0 || pageIndex >= mPageOrderByOrderedList.size())
			return 1;

		return mMineAppsGroups.get(mPageOrderByOrderedList.get(pageIndex)).size() + 1;
	}

	public int getPageCount() {
		return mMineAppsGroups.size();
	}

	public int getCount() {
		// One extra per page, matching the bar slot each page carries.
		return mMineApps.size() + mMineAppsGroups.size();
	}

	public int getItemViewType(int page, int position) {
		return position == 0 ? PINCH_MODE_BAR : APP_ITEM;
	}

	/**
	 * Indexes the page's list directly by position, without the bar offset that getView subtracts;
	 * null when the page index is out of range or no list exists.
	 */
	public MineApp getItem(int pageIndex, int position) {
		MineApp app = null;
		if (pageIndex < 0 || pageIndex >= mPageOrderByOrderedList.size())
			return null;

		List<MineApp> mineAppList = mMineAppsGroups.get(mPageOrderByOrderedList.get(pageIndex));
		if (mineAppList != null) {
			app = mineAppList.get(position);
		}

		return app;
	}

	/**
	 * Linear search by id within the page keyed by pageOrderBy; null if that page is absent or no
	 * app matches.
	 */
	public MineApp getItem(double pageOrderBy, String id) {
		List<MineApp> mineApps = mMineAppsGroups.get(pageOrderBy);
		if (mineApps == null)
			return null;

		for (int i = 0; i < mineApps.size(); i++) {
			MineApp app = mineApps.get(i);
			if (app.getId().equals(id))
				return app;
		}

		return null;
	}
	/**
	 * Files a clone of the app under its page value, creating the page when new, then re-sorts
	 * page keys and every page's apps by order value; the flat list is not touched.
	 */
	public void addItem(MineApp mineApp) {
		double pageOrderBy = mineApp.getPage_order_by();
		if (mPageOrderByOrderedList.contains( pageOrderBy)) {
			List<MineApp> group = mMineAppsGroups.get( pageOrderBy);
			group.add(mineApp.clone());
		}else{
			mPageOrderByOrderedList.add( pageOrderBy);
			List<MineApp> newGroup = new ArrayList<>();
			newGroup.add(mineApp.clone());
			mMineAppsGroups.put( pageOrderBy, newGroup);
		}
		//sort page number
		Collections.sort(mPageOrderByOrderedList, new Comparator<Double>() {
			@Override
			public int compare( Double lhs, Double rhs) {
				return lhs.compareTo(rhs);
			}
		});
		//sort item number for page
		for (int i = 0; i < mPageOrderByOrderedList.size(); i++) {
			Double pageOrderByTmp = mPageOrderByOrderedList.get(i);
			List<MineApp> group = mMineAppsGroups.get(pageOrderByTmp);
			Collections.sort(group, new Comparator<MineApp>() {
				@Override
				public int compare(MineApp lhs, MineApp rhs) {
					return lhs == rhs ? 0 : lhs == null ? -1 : rhs == null ? 1 : lhs.getOrder_by().compareTo(rhs.getOrder_by());
				}
			});
		}

		// Makes sure each page has a stored PageInfo, starting with an empty title.
		if (mDBService.getPageInfoByOrderBy( pageOrderBy) == null) {
			PageInfo pageInfo = new PageInfo( pageOrderBy, "");
			mDBService.insertPageInfo(pageInfo);
		}
	}

	/**
	 * Rebuilds all state from the given list, storing clones, so the caller's objects are never
	 * edited here.
	 */
	public void addItems(List<MineApp> mineApps) {
		clear();
		for (int i = 0; i < mineApps.size(); i++) {
			MineApp mineApp = mineApps.get(i).clone();
			mMineApps.add(mineApp);
			Double page_order_by = mineApp.getPage_order_by();
			// Creates a PageInfo with an empty title for any page value seen for the first time.
			PageInfo pageInfo = mDBService.getPageInfoByOrderBy( page_order_by);
			if (pageInfo == null) {
				PageInfo pageInfo1 = new PageInfo( page_order_by, "");
				mDBService.insertPageInfo(pageInfo1);
			}
			if (!mMineAppsGroups.containsKey( page_order_by)) {
				List<MineApp> group = new ArrayList<>();
				if (!mPageOrderByOrderedList.contains( page_order_by))
					mPageOrderByOrderedList.add( page_order_by);
				group.add(mineApp);
				mMineAppsGroups.put( page_order_by, group);
			} else {
				// a full page pushes the app to another page
				List<MineApp> group = mMineAppsGroups.get( mineApp.getPage_order_by());
				// Page limit comes from preference "maxItemCount", default 9; with the default, a
				// tenth app on a page takes the first branch.
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
				int maxItemCount = sharedPreferences.getInt("maxItemCount", 9);
				if (group.size() >= maxItemCount) {
					// The app is passed to DBService and persisted, and addItem then files it
					// under whatever page value it carries after that call.
					mDBService.setNoOrderByAppOrderBy(mineApp);
					mDBService.updateApp(mineApp);
					addItem(mineApp);
				} else {
					group.add(mineApp);
				}
			}
		}
		//sort page number
		Collections.sort(mPageOrderByOrderedList, new Comparator<Double>() {
			@Override
			public int compare( Double lhs, Double rhs) {
				return lhs.compareTo(rhs);
			}
		});
		//sort item number for page
		for (int i = 0; i < mPageOrderByOrderedList.size(); i++) {
			Double pageOrderBy = mPageOrderByOrderedList.get(i);
			List<MineApp> group = mMineAppsGroups.get( pageOrderBy);
		 	Collections.sort(group, new Comparator<MineApp>() {
				@Override
				public int compare(MineApp lhs, MineApp rhs) {
					return lhs == rhs ? 0 : lhs == null ? -1 : rhs == null ? 1 : lhs.getOrder_by().compareTo(rhs.getOrder_by());
				}
			});
		}
		//add new blank page;
		if (mPageOrderByOrderedList.size() > 0) {
			List<MineApp> blankList = new ArrayList<>();
			Double maxPageOrderBy = mPageOrderByOrderedList.get(mPageOrderByOrderedList.size() - 1);
			mPageOrderByOrderedList.add(maxPageOrderBy + 1);
			mMineAppsGroups.put( maxPageOrderBy + 1, blankList);
		}
	}

	public void clear() {
		// Returns early only when a list or map is null.
		if (mPageOrderByOrderedList == null || mMineAppsGroups == null || mMineApps == null)
			return;

		mPageOrderByOrderedList.clear();
		mMineAppsGroups.clear();
		mMineApps.clear();
	}
	/**
	 * Position indexes the page's app list directly; once a page empties, its key, map entry and
	 * PageInfo are dropped, so later page indices shift down by one.
	 */
	public void removeItem(int pageIndex, int position) {
		if (pageIndex < 0 || pageIndex >= mPageOrderByOrderedList.size())
			return;
		Double pageOrderBy = mPageOrderByOrderedList.get(pageIndex);
		List<MineApp> mineAppList = mMineAppsGroups.get( pageOrderBy);
		MineApp mineApp = mineAppList.get(position);
		if (mineAppList != null) {
			mineAppList.remove(position);
			mMineApps.remove(mineApp);
		}

		if (mineAppList.size() == 0) {
			mPageOrderByOrderedList.remove(pageIndex);
			mMineAppsGroups.remove( pageOrderBy);
			mDBService.deletePageInfoByPageOrderBy(pageOrderBy);
		}
	}

	public List<MineApp> getAllItems() {
		return mMineApps;
	}

	// position 0 of a page is the pinch mode bar, the apps follow from position 1
	public View getView(int page, int position, View view) {
		if (page < 0 || page >= mPageOrderByOrderedList.size())
			return null;

		// A reused view is taken as already matching the position's layout; only a new view is
		// inflated by type.
		if (view == null) {
			int type = getItemViewType(page, position);
			if (type == PINCH_MODE_BAR) {
				view = LayoutInflater.from(mContext).inflate(R.layout.pinch_mode_bar, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.mine_item, null);
			}
		}

		if (getItemViewType(page, position) == APP_ITEM) {
			List<MineApp> mineAppList = mMineAppsGroups.get(mPageOrderByOrderedList.get(page));
			MineApp mineApp = mineAppList.get(position - 1);
			ImageView mIcon = (ImageView) view.findViewById(R.id.mine_item_image);
			TextView mName = (TextView) view.findViewById(R.id.mine_item_name);
            ImageView mDeleteIcon = (ImageView) view.findViewById(R.id.delete_icon);

            // Tags carry the page index and the index in the page's list (position minus the bar)
            // so the listener reads them when tapped.
            mDeleteIcon.setTag(R.id.tag_position, position - 1);
            mDeleteIcon.setTag(R.id.tag_Page_index, page);
            // Apps of type "Store" never show a delete icon.
            if (isInEditMode && !isInPinchMode && !mineApp.getType().equals("Store")) {
                mDeleteIcon.setVisibility(View.VISIBLE);
                mDeleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnMineEventListener.OnItemDelete(v, (int) v.getTag(R.id.tag_Page_index), (int) v.getTag(R.id.tag_position));
                    }
                });
            } else {
                mDeleteIcon.setVisibility(View.GONE);
            }

			// Only icon URLs starting with "http" go to ImageLoader; anything else shows the
			// placeholder.
			if (mineApp.getIcon_url().startsWith("http"))
				ImageLoader.getInstance().displayImage(mineApp.getIcon_url().trim(), mIcon, options);
			else {
				mIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_placeholder));
			}

			mName.setText(mineAppList.get(position - 1).getName());

			if (view.getVisibility() == View.INVISIBLE)
				view.setVisibility(View.VISIBLE);

			if (isInPinchMode)
				mName.setVisibility(View.INVISIBLE);
			else
				mName.setVisibility(View.VISIBLE);

			// Taps are reported only outside edit and pinch modes, using the tags set at the end
			// of this method.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isInEditMode && !isInPinchMode)
						mOnMineEventListener.OnItemClick(view, (int) view.getTag(R.id.tag_Page_index), (int) view.getTag(R.id.tag_position));
				}
			});
			view.setContentDescription(mineApp.getName());

		} else {
			TextView titleText = (TextView) view.findViewById(R.id.edit_text_view);
			ImageView editIcon = (ImageView) view.findViewById(R.id.edit_image_view);
			LinearLayout mIconContainer = (LinearLayout) view.findViewById(R.id.edit_image_container);
			Double pageOrderBy = mPageOrderByOrderedList.get(page);

			// The title bar is wired up only when the page has a stored PageInfo.
			PageInfo pageInfo = mDBService.getPageInfoByOrderBy( pageOrderBy);
			if (pageInfo != null) {
				titleText.setTag(R.id.tag_Page_index, page);
				mIconContainer.setTag(R.id.tag_Page_index, page);

				String title = pageInfo.getPageTitle();
				titleText.setText(title);
				// Returning false lets the touch go on to the click handlers below.
				titleText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							isTouchTitleOrPenImage = true;
						}
						return false;
					}
				});
				mIconContainer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							isTouchTitleOrPenImage = true;
						}
						return false;
					}
				});

				titleText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pageIndex = (int) v.getTag(R.id.tag_Page_index);
						// The title goes up two levels but the container only one, each reaching
						// the view that holds both the title text and the pen icon.
						ViewGroup parent = (ViewGroup) v.getParent().getParent();
						TextView textView = (TextView) parent.findViewById(R.id.edit_text_view);
						ImageView imageView = (ImageView) parent.findViewById(R.id.edit_image_view);

						if (mOnMineEventListener != null)
							mOnMineEventListener.OnEditPageTitle(textView, imageView, mPageOrderByOrderedList.get(pageIndex));

						isTouchTitleOrPenImage = false;
					}
				});
				mIconContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pageIndex = (int) v.getTag(R.id.tag_Page_index);
						ViewGroup parent = (ViewGroup) v.getParent();
						TextView textView = (TextView) parent.findViewById(R.id.edit_text_view);
						ImageView imageView = (ImageView) parent.findViewById(R.id.edit_image_view);

						if (mOnMineEventListener != null)
							mOnMineEventListener.OnEditPageTitle(textView, imageView, mPageOrderByOrderedList.get(pageIndex));

						isTouchTitleOrPenImage = false;
					}
				});
				// The pen icon is shown only while the page title is empty.
				if (title.equals("")) {
					editIcon.setVisibility(View.VISIBLE);
					editIcon.setContentDescription(Utils.getStringById(R.string.change_page_title_icon));
				}
				else
					editIcon.setVisibility(View.INVISIBLE);
			}
		}
		// For the bar at position 0 this stores -1.
		view.setTag(R.id.tag_position, position - 1);
		view.setTag(R.id.tag_Page_index, page);
		return view;
	}

	/**
	 * Moves one app between positions in page lists, giving it a new order value between its new
	 * neighbours, then re-sorts both pages, cascades any overflow to the next page and persists
	 * the app.
	 */
	public void reorderItems(int from, int fromPageIndex, int to, int toPageIndex) {
		if (toPageIndex < 0 || toPageIndex >= mPageOrderByOrderedList.size() || fromPageIndex < 0 || fromPageIndex >= mPageOrderByOrderedList.size() || (from == to && fromPageIndex == toPageIndex))
			return;
		List<MineApp> mineAppListOld = mMineAppsGroups.get(mPageOrderByOrderedList.get(fromPageIndex));
		List<MineApp> mineAppListNew = mMineAppsGroups.get(mPageOrderByOrderedList.get(toPageIndex));
		if (mineAppListOld == null || mineAppListNew == null)
			return;

		// Dropping onto the last page, the blank trailing one, appends another blank page at the
		// highest key plus one, with its PageInfo, so a blank page stays at the end.
		if(toPageIndex == mPageOrderByOrderedList.size() -1 ) {
			Double maxPageOrderBy = mPageOrderByOrderedList.get(mPageOrderByOrderedList.size() - 1);
			PageInfo pageInfoNew = new PageInfo( maxPageOrderBy + 1, "");
			mDBService.insertPageInfo(pageInfoNew);
			List<MineApp> blankList = new ArrayList<>();
			mMineAppsGroups.put(pageInfoNew.getPageOrderBy(), blankList);
			mPageOrderByOrderedList.add( pageInfoNew.getPageOrderBy());
		}
		//Drag the App:
		Double orderBy;
		// E.g. same page with order values 1,2,3,4,5, from 1 to 3: index 3 is neither first nor
		// last and from < to, so (4+5)/2 = 4.5 and the app sorts between 4 and 5.
		if (fromPageIndex == toPageIndex) {
			orderBy = getUpdatedSamePageOrderBy(mineAppListNew, from, to);
		} else {
		 	orderBy = getUpdateChangePageOrderBy(mineAppListNew, to);
		}
		MineApp mineApp = mineAppListOld.get(from);
		mineApp.setOrder_by(orderBy);
		mineApp.setPage_order_by( mPageOrderByOrderedList.get(toPageIndex));

		// Within one page this is the same list, so the app is removed and re-added and only the
		// sort below places it.
		mineAppListOld.remove(mineApp);
		mineAppListNew.add(mineApp);
		// An emptied source page is dropped with its PageInfo; if it lay before the target, the
		// target index moves down one to keep naming the same page.
		if (mineAppListOld.size() == 0) {
			mMineAppsGroups.remove( mPageOrderByOrderedList.get(fromPageIndex));
			mDBService.deletePageInfoByPageOrderBy( mPageOrderByOrderedList.get(fromPageIndex));
			mPageOrderByOrderedList.remove(fromPageIndex);
			if (fromPageIndex < toPageIndex)
				toPageIndex--;
		}
		//sort the item in old page
		Collections.sort(mineAppListOld, new Comparator<MineApp>() {
			@Override
			public int compare(MineApp lhs, MineApp rhs) {
				return lhs == rhs ? 0 : lhs == null ? -1 : rhs == null ? 1 : lhs.getOrder_by().compareTo(rhs.getOrder_by());
			}
		});
		//sort the item in new page
		Collections.sort(mineAppListNew, new Comparator<MineApp>() {
			@Override
			public int compare(MineApp lhs, MineApp rhs) {
				return lhs == rhs ? 0 : lhs == null ? -1 : rhs == null ? 1 : lhs.getOrder_by().compareTo(rhs.getOrder_by());
			}
		});


		SharedPreferences sharedPreferences =  mContext.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
		int maxItemCount = sharedPreferences.getInt("maxItemCount", 9);

		// If the target now holds more than the limit, its last app is moved to the front of the
		// next page, and the recursion repeats while pages overflow.
		if (mineAppListNew.size() > maxItemCount) {
			reorderItems(mineAppListNew.size() - 1, toPageIndex, 0, toPageIndex + 1);
		}
		mDBService.updateApp(mineApp);
	}

	/**
	 * Moves a page by giving it a new page value next to its target slot and re-sorting; all of
	 * its apps and its title follow the new value.
	 */
	public void reorderPage(int from, int to) {
		if (from == to) {
			return;
		}
		Double pageOrderByForUpdate = 0.0;
		Double newPageOrderBy = mPageOrderByOrderedList.get(to);
		Double oldPageOrderBy = mPageOrderByOrderedList.get(from);
		//The last page
		if (to == mPageOrderByOrderedList.size() - 1) {
			pageOrderByForUpdate = newPageOrderBy + 1;
		}
		//The first page
		if (to == 0) {
			pageOrderByForUpdate = newPageOrderBy - 1;
		}
		if( to > 0 && to < mPageOrderByOrderedList.size() - 1) {
			//move page to left
			if (from > to) {
				Double pageOrderBy = mPageOrderByOrderedList.get(to - 1);
				pageOrderByForUpdate = (pageOrderBy + newPageOrderBy) / 2;
			}
			//move page to right;
			if (from < to) {
				Double pageOrderBy = mPageOrderByOrderedList.get(to + 1);
				pageOrderByForUpdate = (pageOrderBy + newPageOrderBy) / 2;
			}
		}

		// Every app on the moved page gets the new page value and is saved.
		List<MineApp> groupOld = mMineAppsGroups.get( oldPageOrderBy);
		int oldCount = groupOld.size();
		for (int i = 0; i < oldCount; i++) {
			MineApp mineApp = groupOld.get(i);
			mineApp.setPage_order_by( pageOrderByForUpdate);
			mDBService.updateApp(mineApp);
		}

		// The title moves to a new PageInfo under the new value and the old one is deleted; with
		// no old record the new page starts untitled.
		PageInfo pageInfo = mDBService.getPageInfoByOrderBy( oldPageOrderBy);
		if (pageInfo != null) {
			PageInfo newPageInfo = new PageInfo( pageOrderByForUpdate, pageInfo.getPageTitle());
			mDBService.insertPageInfo(newPageInfo);
			mDBService.deletePageInfoByPageOrderBy(oldPageOrderBy);
		} else {
			PageInfo newPageInfo = new PageInfo( pageOrderByForUpdate, "");
			mDBService.insertPageInfo(newPageInfo);
		}

		// E.g. keys [1,2,3,4], from 0 to 2: (3+4)/2 = 3.5 replaces 1, and sorting gives
		// [2,3,3.5,4], so the page lands at index 2.
		mPageOrderByOrderedList.set(from, pageOrderByForUpdate);
		mMineAppsGroups.remove( oldPageOrderBy);
		mMineAppsGroups.put( pageOrderByForUpdate, groupOld);

		Collections.sort(mPageOrderByOrderedList, new Comparator<Double>() {
			@Override
			public int compare(Double lhs, Double rhs) {
				return lhs.compareTo(rhs);
			}
		});
	}

	// moves the apps beyond the ninth of a page onto a new page right after it
	public void changeDesktopStyle() {
		// Each page over 9 apps gets a new page inserted after it, keyed at its value plus one
		// when last, or the midpoint to the next page.
		for (int i = 0; i < mPageOrderByOrderedList.size(); i++) {
			Double pageOrderBy = mPageOrderByOrderedList.get(i);
			List<MineApp> mineAppList = mMineAppsGroups.get(pageOrderBy);
			if (mineAppList.size() > 9) {
				Double newPageOrderBy = 0.0;
				if (i == mPageOrderByOrderedList.size() - 1) {
					newPageOrderBy = pageOrderBy + 1;
				} else {
					Double pageOrderByNextPage = mPageOrderByOrderedList.get(i + 1);
					newPageOrderBy = (pageOrderBy + pageOrderByNextPage) / 2;
				}
				List<MineApp> mineAppListNew = new ArrayList<>();
				PageInfo pageInfo = new PageInfo(newPageOrderBy, "");
				mDBService.insertPageInfo(pageInfo);
				// The decrement and increment cancel, so j stays 9; each removal shifts the next
				// app into index 9 until 9 remain, and moved apps keep their order.
				for (int j = 9; j < mineAppList.size(); j--, j++) {
					MineApp mineApp = mineAppList.get(j);
					mineAppList.remove(j);
					mineApp.setPage_order_by(newPageOrderBy);
					mineAppListNew.add(mineApp);
					mDBService.updateApp(mineApp);
				}
				// Inserted at i+1, so the loop visits the new page next and splits it again if it
				// holds over 9 apps.
				mPageOrderByOrderedList.add(i + 1, newPageOrderBy);
				mMineAppsGroups.put(newPageOrderBy, mineAppListNew);
			}
		}
	}
	private OnMineEventListener mOnMineEventListener;

	/**
	 * The int arguments are a page index and an index in that page's app list.
	 */
	public interface OnMineEventListener {
		void OnItemClick(View view, int page, int position);
		void OnItemDelete(View view,int page, int position);
		void OnEditPageTitle(TextView textView, ImageView imageView,Double pageOrderBy);
	}

	public void setOnEventClickListener(OnMineEventListener onMineEventListener) {
		mOnMineEventListener = onMineEventListener;
	}

	/**
	 * E.g. order values 1,2,3,4,5: to 0 gives 0, to 4 gives 6, from 1 to 3 gives (4+5)/2 = 4.5,
	 * from 3 to 1 gives (2+1)/2 = 1.5. from equal to to in the middle returns -1, a case
	 * reorderItems returns before reaching.
	 */
	public double getUpdatedSamePageOrderBy(List<MineApp> sourceGroup, int from, int to) {
		double orderBy = -1;
		if (to == 0) {
			orderBy = sourceGroup.get(to).getOrder_by() - 1;
		} else if (to == sourceGroup.size() - 1) {
			orderBy = sourceGroup.get(sourceGroup.size() - 1).getOrder_by() + 1;
		} else {
			if (from < to) {
				orderBy = (sourceGroup.get(to).getOrder_by() + (sourceGroup.get(to + 1)).getOrder_by()) / 2;
			} else if (from > to) {
				orderBy = (sourceGroup.get(to).getOrder_by() + (sourceGroup.get(to - 1)).getOrder_by()) / 2;
			}
		}
		return orderBy;
	}
	/**
	 * E.g. target order values 3,5: to 0 gives 2, to 1 gives (5+3)/2 = 4, to 2 or more gives 6,
	 * and an empty page gives 0.
	 */
	public double getUpdateChangePageOrderBy( List<MineApp> groupNew,int to) {
		double orderBy = 0;
		if (groupNew.size() == 0)
			orderBy = 0;
		else if (to == 0) {
			orderBy = groupNew.get(to).getOrder_by() - 1;
		} else if (to >= groupNew.size()) {
			orderBy = groupNew.get(groupNew.size() - 1).getOrder_by() + 1;
		} else {
			orderBy = (groupNew.get(to).getOrder_by() + (groupNew.get(to - 1)).getOrder_by()) / 2;
		}
		return orderBy;
	}

	public void setEditMode(Boolean value) {
		isInEditMode = value;
	}

	public void setPinchMode(Boolean value) {
		isInPinchMode = value;
	}

	/**
	 * With the bar at position 0, any position from 0 up to the app count counts as contained.
	 */
	public boolean isContainsItem(int pageIndex, int positionInPage) {
		boolean contains = false;

		if (mPageOrderByOrderedList.size() > pageIndex) {
			Double pageOrderBy = mPageOrderByOrderedList.get(pageIndex);
			List<MineApp> mineAppList = mMineAppsGroups.get(pageOrderBy);

			if (positionInPage <= mineAppList.size())
				contains = true;
		}
		return contains;
	}
}
