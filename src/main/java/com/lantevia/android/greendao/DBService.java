/*
 * Keeps one shared object that reads and writes the app's greenDAO tables: apps, notifications, ad
 * rules, cookies, action lists, web flows, input history, blocked resources, bookmarks, search
 * history and page info. Apps are laid out on pages keyed by a double page_order_by, and ordered
 * within a page by order_by. A page holds at most maxItemCount apps, read from the "myPreference"
 * SharedPreferences with a default of 9. The app placement methods reload every stored app, group
 * them by page, and then choose a page and order for the incoming app. Most writes to apps, web
 * flows, bookmarks and page info are also sent to CloudSyncer. getInstance must run before any
 * other method, because it sets the context and the DAO fields.
 */
package com.lantevia.android.greendao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.functions.user.dataHandler.CloudSyncer;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DBService {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static DBService instance = null;
	
	private DaoSession mDaoSession;
	private MineAppDao mineAppDao;
	private NotificationDao notificationDao;
	private AdRuleDao adRuleDao;
	private MineAppCookieDao mineAppCookieDao;
	private ActionListDao actionListDao;
	private WebFlowDao webFlowDao;
	private UserInputHistoryDao userInputHistoryDao;
	private BlockedResourceDao blockedResourceDao;
	private BookmarkDao bookmarkDao;
	private SearchHistoryDao searchHistoryDao;
	private PageInfoDao pageInfoDao;
	private LanteViaApplication mApplication = LanteViaApplication.getApplication();
	
	/**
	 * Static application context, used for SharedPreferences, CloudSyncer and the sync broadcast.
	 */
	private static Context mContext;
	
	private String tag ="DBService";
	
	/**
	 * Holds the millisecond time of construction, reset by each deleteApp call.
	 */
	private long currentTime = 0;
	
	private DBService() {
		super();
		currentTime = System.currentTimeMillis();
	}
	
	/**
	 * Only the first call builds the instance and fetches every DAO from the session that
	 * LanteViaApplication returns. Later calls ignore their context argument and return the same
	 * object.
	 */
	public static DBService getInstance(Context context){
		if(instance == null) {
			instance = new DBService();
			if(mContext == null) {
				// The application context is stored rather than the caller's, so the static field
				// does not hold a short-lived component.
				mContext = context.getApplicationContext();
			}
			// 得到mDaoSession对象，操作数据库  
			instance.mDaoSession = LanteViaApplication.getDaoSession(context);
			// 得到mineAppDao对象，查询表  
			instance.mineAppDao = instance.mDaoSession.getMineAppDao();
			//得到Notification
			instance.notificationDao = instance.mDaoSession.getNotificationDao();
			//得到AdRule
			instance.adRuleDao = instance.mDaoSession.getAdRuleDao();
			//得到MineAppCookie
			instance.mineAppCookieDao = instance.mDaoSession.getMineAppCookieDao();
			//得到ActionList
			instance.actionListDao = instance.mDaoSession.getActionListDao();
			//得到webFlow
			instance.webFlowDao = instance.mDaoSession.getWebFlowDao();
			//得到userInputHistory
			instance.userInputHistoryDao = instance.mDaoSession.getUserInputHistoryDao();
			//得到blockedResource
			instance.blockedResourceDao = instance.mDaoSession.getBlockedResourceDao();
			//得到Bookmark
			instance.bookmarkDao = instance.mDaoSession.getBookmarkDao();
			//得到SearchHistory
			instance.searchHistoryDao = instance.mDaoSession.getSearchHistoryDao();
			//得到PageInfo
			instance.pageInfoDao = instance.mDaoSession.getPageInfoDao();
		}
		
		return instance;
	}
	
	/**
	 * Deletes any stored row with this id first, so the app's old row does not count toward its
	 * page's size. Then the remaining rows are grouped, the app is placed, inserted, and saved to
	 * the cloud.
	 */
	public synchronized void insertApp(MineApp app) {
		if(mineAppDao.load(app.getId()) != null) {
			mineAppDao.delete(mineAppDao.load(app.getId()));
		}
		List<MineApp> mineApps = mineAppDao.loadAll();
		final List<Double> pageOrderByOrderedList = new ArrayList<Double>();
		final HashMap<Double, List<MineApp>> mineAppsGroups = new HashMap<Double, List<MineApp>>();
		for(int i = 0; i < mineApps.size(); i++) {
			MineApp mineApp = mineApps.get(i);
			// Rows that are neither installed nor have is_open 1 are dropped here, locally and in
			// the cloud, as a side effect of the call.
			if(mineApp.getInstalled() || mineApp.getIs_open() == 1) {
				Double page_order_by = mineApp.getPage_order_by();
				if(!mineAppsGroups.containsKey(page_order_by)) {
					List<MineApp> group = new ArrayList<MineApp>();
					if(!pageOrderByOrderedList.contains(page_order_by)) {
						pageOrderByOrderedList.add(page_order_by);
					}
					group.add(mineApp);
					mineAppsGroups.put(page_order_by, group);
				}else {
					List<MineApp> group = mineAppsGroups.get(mineApp.getPage_order_by());
					group.add(mineApp);
				}
			}else {
				deleteApp(mineApp);
			}
		}
		// Page keys are sorted ascending and each group by order_by, so index+1 is the next page
		// and a group's last element has the largest order_by.
		Collections.sort(pageOrderByOrderedList, new Comparator<Double>() {
			@Override
			public int compare(Double lhs, Double rhs) {
				return lhs.compareTo(rhs);
			}
		});
		for(int i = 0; i < pageOrderByOrderedList.size(); i++) {
			Double pageOrderBy = pageOrderByOrderedList.get(i);
			List<MineApp> group = mineAppsGroups.get(pageOrderBy);
			Collections.sort(group, new Comparator<MineApp>() {
				@Override
				public int compare(MineApp lhs, MineApp rhs) {
					return lhs == rhs ? 0 : lhs == null ? -1
							: rhs == null ? 1 : (
									lhs.getOrder_by().compareTo(rhs.getOrder_by()));
				}
			});
		}
		// Example with maxItemCount 9 and pages 0.0, 1.0, 2.0. If page 0.0 is full and 1.0 has 5
		// apps, the app moves to 1.0. If 1.0 is also full, the app goes to a new key of 0.5. If
		// 2.0 is the full target, the app goes to 3.0. An app whose key matches no existing page
		// keeps its values.
		Double pageOrderBy = app.getPage_order_by();
		int maxItemCount = mContext.getSharedPreferences("myPreference", 
				Context.MODE_PRIVATE).getInt("maxItemCount", 9);
		if(pageOrderByOrderedList.contains(pageOrderBy)) {
			List<MineApp> group = mineAppsGroups.get(pageOrderBy);
			int index = pageOrderByOrderedList.indexOf(pageOrderBy);
			if(group.size() >= maxItemCount) {
				Double newPageOrderBy = 0.0;
				if(index < (pageOrderByOrderedList.size() - 1)) {
					Double nextGroupPageOrderBy = pageOrderByOrderedList.get(index+1);
					List<MineApp> groupNext = mineAppsGroups.get(nextGroupPageOrderBy);
					if(groupNext.size() < maxItemCount) {
						app.setPage_order_by(nextGroupPageOrderBy);
						uniqueOrderBy(groupNext, app);
						newPageOrderBy = nextGroupPageOrderBy;
					}else {
						// The midpoint lies strictly between the two neighbouring keys, so a new
						// page fits in order without renumbering existing pages.
						newPageOrderBy = (pageOrderBy + nextGroupPageOrderBy)/2;
					}
				}else {
					newPageOrderBy = pageOrderBy + 1;
				}
				app.setPage_order_by(newPageOrderBy);
			}else {
				uniqueOrderBy(group, app);
			}
		}
		// The earlier delete leaves no row with this id, so isSaved is false here and the insert
		// runs.
		if(!isSaved(app.getId())){
			mineAppDao.insert(app);
		}
		
		CloudSyncer.getInstance(mContext).saveAppToCloud(app, false);
	}
	/**
	 * Picks a place for an app that is appended at the end, but does not store the app itself.
	 * addAll calls insertApp for that. Example: the last page is 2.0 with 4 apps and a top
	 * order_by of 3.0, so the app gets page 2.0 and order_by 4.0. If that page is full, a PageInfo
	 * for 3.0 is created and the app gets order_by 0.0.
	 */
	public synchronized void setNoOrderByAppOrderBy(MineApp app) {
		List<MineApp> mineApps = mineAppDao.loadAll();
		final List<Double> pageOrderByOrderedList = new ArrayList<Double>();
		final HashMap<Double, List<MineApp>> mineAppsGroups = new HashMap<Double, List<MineApp>>();
		for(int i = 0; i < mineApps.size(); i++) {
			MineApp mineApp = mineApps.get(i);
			if(mineApp.getInstalled() || mineApp.getIs_open() == 1) {
				Double page_order_by = mineApp.getPage_order_by();
				if(!mineAppsGroups.containsKey(page_order_by)) {
					List<MineApp> group = new ArrayList<MineApp>();
					if(!pageOrderByOrderedList.contains(page_order_by)) {
						pageOrderByOrderedList.add(page_order_by);
					}
					group.add(mineApp);
					mineAppsGroups.put(page_order_by, group);
				}else {
					List<MineApp> group = mineAppsGroups.get(mineApp.getPage_order_by());
					group.add(mineApp);
				}
			}else {
				deleteApp(mineApp);
			}
		}
		Collections.sort(pageOrderByOrderedList, new Comparator<Double>() {
			@Override
			public int compare(Double lhs, Double rhs) {
				return lhs.compareTo(rhs);
			}
		});
		for(int i = 0; i < pageOrderByOrderedList.size(); i++) {
			Double pageOrderBy = pageOrderByOrderedList.get(i);
			List<MineApp> group = mineAppsGroups.get(pageOrderBy);
			Collections.sort(group, new Comparator<MineApp>() {
				@Override
				public int compare(MineApp lhs, MineApp rhs) {
					return lhs == rhs ? 0 : lhs == null ? -1
							: rhs == null ? 1 : (
									lhs.getOrder_by().compareTo(rhs.getOrder_by()));
				}
			});
		}
		Double pageOrderBy = 0.0;
		if(pageOrderByOrderedList.size() > 0) {
			// The last key after the ascending sort is the highest page.
			pageOrderBy = pageOrderByOrderedList.get(pageOrderByOrderedList.size()-1);
			SharedPreferences spf = mContext.getSharedPreferences("myPreference", 
					Context.MODE_PRIVATE);
			List<MineApp> mineAppList = mineAppsGroups.get(pageOrderBy);
			int maxItemCount = spf.getInt("maxItemCount", 9);
			if(mineAppList.size() >= maxItemCount) {
				PageInfo newPageInfo = new PageInfo((pageOrderBy + 1), "");
				insertPageInfo(newPageInfo);
				app.setOrder_by(0.0);
				app.setPage_order_by(newPageInfo.getPageOrderBy());
			}else {
				app.setPage_order_by(pageOrderBy);
				app.setOrder_by(mineAppList.get(mineAppList.size()-1).getOrder_by() + 1);
			}
		}else {
			// With no pages at all, a PageInfo for key 0.0 is created and the app starts at page
			// 0.0 with order_by 0.0.
			PageInfo newPageInfo = new PageInfo(pageOrderBy, "");
			insertPageInfo(newPageInfo);
			app.setPage_order_by(0.0);
			app.setOrder_by(0.0);
		}
	}
	
	public List<MineApp> getAllApps() {
		return mineAppDao.loadAll();
	}
	
	public MineApp getAppById(String id) {
		return mineAppDao.load(id);
	}
	
	/**
	 * Loads every row just to count them.
	 */
	public int getNumOfApps() {
		return mineAppDao.loadAll().size();
	}
	
	/**
	 * Removes the row locally, then from the cloud, then resets currentTime.
	 */
	public void deleteApp(MineApp app) {
		mineAppDao.delete(app);
		CloudSyncer.getInstance(mContext).deleteAppFromCloud(app);
		currentTime = System.currentTimeMillis();
	}
	
	/**
	 * Clears the local table only, with no cloud calls.
	 */
	public void deleteAll() {
		mineAppDao.deleteAll();
	}
	/**
	 * Save the MineApp list pulled from the cloud locally and send a broadcast to update the ui
	 * @param mineApps
	 */
	public void pullAppFromCloud(List<MineApp> mineApps) {
		// Groups the cloud list by page key in list order, and spills apps from full pages as it
		// goes. For example, with maxItemCount 9 and ten apps keyed 0.0, the tenth opens page 1.0.
		// An eleventh app keyed 0.0 then joins 1.0, because that page has room. The first app seen
		// for a key opens its group with no capacity or order_by check.
		final List<Double> pageOrderByOrderedList = new ArrayList<Double>();
		final HashMap<Double, List<MineApp>> mineAppsGroups = new HashMap<Double, List<MineApp>>();
		int maxItemCount = mContext.getSharedPreferences("myPreference", 
				Context.MODE_PRIVATE).getInt("maxItemCount", 9);
		for(int i = 0; i < mineApps.size(); i++) {
			MineApp mineApp = mineApps.get(i);
			Double page_order_by = mineApp.getPage_order_by();
			if(!mineAppsGroups.containsKey(page_order_by)) {
				List<MineApp> group = new ArrayList<MineApp>();
				if(!pageOrderByOrderedList.contains(page_order_by)) {
					pageOrderByOrderedList.add(page_order_by);
					// Re-sorting after each new key keeps indexOf and index+1 pointing at the next
					// higher page.
					Collections.sort(pageOrderByOrderedList, new Comparator<Double>() {
						@Override
						public int compare(Double lhs, Double rhs) {
							return lhs.compareTo(rhs);
						}
					});
				}
				group.add(mineApp);
				mineAppsGroups.put(page_order_by, group);
			}else {
				List<MineApp> group = mineAppsGroups.get(page_order_by);
				int index = pageOrderByOrderedList.indexOf(page_order_by);
				if(group.size() >= maxItemCount) {
					Double newPageOrderBy = 0.0;
					if(index < (pageOrderByOrderedList.size() - 1)) {
						Double nextGroupPageOrderBy = pageOrderByOrderedList.get(index+1);
						List<MineApp> groupNext = mineAppsGroups.get(nextGroupPageOrderBy);
						if(groupNext.size() < maxItemCount) {
							mineApp.setPage_order_by(nextGroupPageOrderBy);
							uniqueOrderBy(groupNext, mineApp);
							// The app is added to the group here, because uniqueOrderBy only
							// changes order_by and does not add the app.
							groupNext.add(mineApp);
							continue;
						}else {
							newPageOrderBy = (page_order_by + nextGroupPageOrderBy)/2;
						}
					}else {
						newPageOrderBy = page_order_by + 1;
					}
					List<MineApp> mineAppList = new ArrayList<MineApp>();
					mineApp.setPage_order_by(newPageOrderBy);
					mineAppList.add(mineApp);
					mineAppsGroups.put(newPageOrderBy, mineAppList);
					// Inserting at index+1 keeps the key list sorted. The new key is either the
					// midpoint just above the current page or one past the last page.
					pageOrderByOrderedList.add(index + 1, newPageOrderBy);
				}else {
					uniqueOrderBy(group, mineApp);
					group.add(mineApp);
				}
			}
		}
		// HashMap key order is unspecified, so pages are stored in no set order. insertApp and
		// updateApp each reload the stored rows and can move an app again, so where an app finally
		// lands depends on the rows stored before it.
		Iterator<Double> iterator = mineAppsGroups.keySet().iterator(); 
		while(iterator.hasNext()){
			Double pageOrderBy = iterator.next();
			List<MineApp> mineAppList = mineAppsGroups.get(pageOrderBy);
			for(int i = 0; i < mineAppList.size(); i++) {
				MineApp mineApp = mineAppList.get(i);
				if(mineAppDao.load(mineApp.getId()) == null) {
					insertApp(mineApp);
				}else {
					updateApp(mineApp);
				}
			}
		}
		
		// Only installed apps count here, unlike the grouping above, which also keeps apps with
		// is_open 1.
		List<MineApp> mineAppsCheck = getAllApps();
		List<Double> pageOrderByOrderedListCheck = new ArrayList<Double>();
		for(int i = 0; i < mineAppsCheck.size(); i++) {
			MineApp mineApp = mineAppsCheck.get(i);
			if(mineApp.getInstalled()) {
				Double page_order_by = mineApp.getPage_order_by();
				if(!pageOrderByOrderedListCheck.contains(page_order_by)) {
					pageOrderByOrderedListCheck.add(page_order_by);
				}
			}
		}
		List<PageInfo> pageInfoList = getAllPageInfo();
		for(int i = 0; i < pageInfoList.size(); i++) {
			PageInfo pageInfo = pageInfoList.get(i);
			// A PageInfo whose key no installed app uses is deleted, locally and in the cloud.
			if(!pageOrderByOrderedListCheck.contains(pageInfo.getPageOrderBy())) {
				deletePageInfoByPageOrderBy(pageInfo.getPageOrderBy());
			}else {
				if(pageInfoDao.load(pageInfo.getPageOrderBy()) == null) {
					PageInfo pageInfoNew = new PageInfo(pageInfo.getPageOrderBy(), "");
					insertPageInfo(pageInfoNew);
				}
			}
		}
		
		//send broadcast
		Intent intent =
                new Intent("com.lantevia.android.update.sync.userinfo");
        // Tells listeners for this action that synced data has changed.
        mContext.sendBroadcast(intent);
	}
	/**
	 * If any app in the list already has mineApp's order_by, the list is sorted in place and
	 * mineApp takes the largest order_by plus 1. Otherwise mineApp is left unchanged. Example:
	 * orders 0, 1, 2 with an incoming 1 give 3.0, while an incoming 5 stays 5. The caller's list
	 * is reordered as a side effect.
	 */
	public void uniqueOrderBy(List<MineApp> mineApps, MineApp mineApp) {
		Boolean isOrderByNorUnique = false;
		for(int i = 0; i < mineApps.size(); i++) {
			MineApp mineAppTmp = mineApps.get(i);
			if(mineAppTmp.getOrder_by().doubleValue() == mineApp.getOrder_by().doubleValue()) {
				isOrderByNorUnique = true;
				break;
			}
		}
		if(isOrderByNorUnique) {
			Collections.sort(mineApps, new Comparator<MineApp>() {
				@Override
				public int compare(MineApp lhs, MineApp rhs) {
					return lhs == rhs ? 0 : lhs == null ? -1
							: rhs == null ? 1 : (
									lhs.getOrder_by().compareTo(rhs.getOrder_by()));
				}
			});
			mineApp.setOrder_by(mineApps.get((mineApps.size() - 1)).getOrder_by() + 1);
		}
	}
	/**
	 * A null argument becomes "", so its pattern is "%%", which matches any non-null value. All
	 * three LIKE conditions must hold together. Under SQL LIKE rules, rows with NULL in one of
	 * these columns do not match, and % or _ in the input act as wildcards.
	 */
	public List<MineApp> findApps(String name, String url, String manifestUrl){
		name = name == null ? "" : name;
		url = url == null ? "" : url;
		manifestUrl = manifestUrl == null ? "" : manifestUrl;
		QueryBuilder<MineApp> queryBuilder = mineAppDao.queryBuilder();
		
		Query<MineApp> mineAppQuery = queryBuilder.where(MineAppDao.Properties.Name.like("%"+name+"%"),
				MineAppDao.Properties.Url.like("%"+url+"%"),
				MineAppDao.Properties.Manifest_url.like("%"+manifestUrl+"%")).build();
		List<MineApp> apps = mineAppQuery.list();
		
		return apps;
	}

	/**
	 * Each app is placed at the end and then inserted, and insertApp already saves each app to the
	 * cloud. Afterwards, all apps and page info are pushed again in bulk.
	 */
	public void addAll(List<MineApp> mineApps) {
		for (MineApp mineApp : mineApps) {
			setNoOrderByAppOrderBy(mineApp);
			insertApp(mineApp);
		}
		//sync apps and page info
		CloudSyncer.getInstance(mContext).pushAllAppToCloud();
		CloudSyncer.getInstance(mContext).pushAllPageInfoToCloud();
	}

	/**
	 * The app's own stored row stays in the groups. Whether the app already belongs to a page is
	 * decided by its name, not its id. Only a newcomer to a full page is moved, by the same next
	 * page, midpoint or last-plus-one rule as insertApp. The app then gets a PageInfo for its new
	 * key and order_by 0.0, in every branch of the move.
	 */
	public void updateApp(MineApp app) {
		List<MineApp> mineApps = mineAppDao.loadAll();
		final List<Double> pageOrderByOrderedList = new ArrayList<Double>();
		final HashMap<Double, List<MineApp>> mineAppsGroups = new HashMap<Double, List<MineApp>>();
		for(int i = 0; i < mineApps.size(); i++) {
			MineApp mineApp = mineApps.get(i);
			if(mineApp.getInstalled() || mineApp.getIs_open() == 1) {
				Double page_order_by = mineApp.getPage_order_by();
				if(!mineAppsGroups.containsKey(page_order_by)) {
					List<MineApp> group = new ArrayList<MineApp>();
					if(!pageOrderByOrderedList.contains(page_order_by)) {
						pageOrderByOrderedList.add(page_order_by);
					}
					group.add(mineApp);
					mineAppsGroups.put(page_order_by, group);
				}else {
					List<MineApp> group = mineAppsGroups.get(mineApp.getPage_order_by());
					group.add(mineApp);
				}
			}else {
				deleteApp(mineApp);
			}
		}
		Collections.sort(pageOrderByOrderedList, new Comparator<Double>() {
			@Override
			public int compare(Double lhs, Double rhs) {
				return lhs.compareTo(rhs);
			}
		});
		for(int i = 0; i < pageOrderByOrderedList.size(); i++) {
			Double pageOrderBy = pageOrderByOrderedList.get(i);
			List<MineApp> group = mineAppsGroups.get(pageOrderBy);
			Collections.sort(group, new Comparator<MineApp>() {
				@Override
				public int compare(MineApp lhs, MineApp rhs) {
					return lhs == rhs ? 0 : lhs == null ? -1
							: rhs == null ? 1 : (
									lhs.getOrder_by().compareTo(rhs.getOrder_by()));
				}
			});
		}
		Double pageOrderBy = app.getPage_order_by();
		List<MineApp> mineAppList =  mineAppsGroups.get(pageOrderBy);
		// If no stored app uses this key, the code only makes sure a PageInfo row exists. This
		// goes straight through the DAO, with no cloud save, and the app keeps its page and order.
		if(mineAppList == null) {
			PageInfo pageInfo = new PageInfo(pageOrderBy, "");
			if(pageInfoDao.load(pageInfo.getPageOrderBy()) == null) {
				pageInfoDao.insert(pageInfo);
			}
		}else {
			int pageIndex = pageOrderByOrderedList.indexOf(pageOrderBy);
			int maxItemCount = mContext.getSharedPreferences("myPreference", 
					Context.MODE_PRIVATE).getInt("maxItemCount", 9);
			//if is new app
			Boolean isContains = false;
			for(int i = 0; i < mineAppList.size(); i++) {
				if(mineAppList.get(i).getName().equals(app.getName())) {
					isContains = true;
				}
			}
			if((!isContains)&&(mineAppList.size() >= maxItemCount)) {
				Double newPageOrderBy = 0.0;
				if(pageIndex < (pageOrderByOrderedList.size() - 1)) {
					Double nextPageOrderBy = pageOrderByOrderedList.get(pageIndex + 1);
					List<MineApp> group = mineAppsGroups.get(nextPageOrderBy);
					if(group.size() < maxItemCount) {
						uniqueOrderBy(group, app);
						newPageOrderBy = nextPageOrderBy;
					}else {
						newPageOrderBy = (pageOrderBy + pageOrderByOrderedList.get(pageIndex + 1))/2;
					}
				}else {
					newPageOrderBy = pageOrderBy + 1;
				}
				PageInfo pageInfo = new PageInfo(newPageOrderBy, "");
				insertPageInfo(pageInfo);
				app.setPage_order_by(newPageOrderBy);
				app.setOrder_by(0.0);
			}
		}
		
		// Writes the row by its key and saves the app to the cloud, whether or not it was moved.
		mineAppDao.update(app);
		CloudSyncer.getInstance(mContext).saveAppToCloud(app, false);
	}

	/**
	 * A stored row that is not installed counts as not saved.
	 */
	public boolean isSaved(String id) {
		MineApp mineApp = mineAppDao.load(id);
		return mineApp != null && mineApp.getInstalled();
	}

	/**
	 * An existing notification with the same id is left untouched.
	 */
	public void insertNotification(Notification noti) {
		if(!isSavedNotification(noti.getId())){
			notificationDao.insert(noti);
		}
	}

	public void deleteNotification(Notification noti) {
		notificationDao.delete(noti);
	}
	
	public List<Notification> getAllNotifications(){
		return notificationDao.loadAll();
	}
	
	/**
	 * The where condition stays on the builder, so the second buildCount also counts only rows
	 * with this id.
	 */
	public boolean isSavedNotification(String id) {
		QueryBuilder<Notification> queryBuilder = notificationDao.queryBuilder();
		queryBuilder.where(NotificationDao.Properties.Id.eq(id)).buildCount().count();
		return queryBuilder.buildCount().count() > 0;
	}

	/*
	 * AdRule相关数据库操作
	 */
	public void insertAdRule(AdRule ar) {
		//if already exist delete and then insert
		if(adRuleDao.load(ar.getObjectId()) == null){//insert new
			adRuleDao.insert(ar);
		}else {//update
			// Replaces the stored rule by deleting it by key and inserting the new object, keyed
			// by objectId.
			adRuleDao.delete(ar);
			adRuleDao.insert(ar);
		}
	}
	
	public boolean isSavedAdRule(String id) {
		QueryBuilder<AdRule> queryBuilder = adRuleDao.queryBuilder();
		queryBuilder.where(AdRuleDao.Properties.ObjectId.eq(id)).buildCount().count();
		return queryBuilder.buildCount().count() > 0;
	}

	public List<AdRule> getAllAdRules() {
		return adRuleDao.loadAll();
	}
	
	public void deleteAdRule(AdRule ar) {
		adRuleDao.delete(ar);
	}
	
	/**
	 * Inserts only when no row has this id. updateActionList below writes only when a row exists.
	 */
	public void insertActionList(ActionList actionList) {
				
		if(actionListDao.load(actionList.getActionListId()) == null) {
			actionListDao.insert(actionList);
		}
	}

	public void updateActionList(ActionList actionList) {
		if(actionListDao.load(actionList.getActionListId()) != null) {
			actionListDao.update(actionList);
		}
	}
	
	/**
	 * Chooses update or insert by id, and both branches repeat the lookup.
	 */
	public void insertOrUpdateActionList(ActionList actionList) {
		if(getActionById(actionList.getActionListId()) != null) {
			updateActionList(actionList);
		}else {
			insertActionList(actionList);
		}
	}
	
	public ActionList getActionById(String id) {
		return actionListDao.load(id);
	}
	public List<ActionList> getAllActionList(){ 
		return actionListDao.loadAll();
	}
	/*
	 * WebFlow
	 */
	public void insertWebFlow(WebFlow webFlow) {
		// Gives the flow order_by equal to the largest non-null stored order_by plus 1. The count
		// starts from 0, so the first flow gets 1.0, and stored values 2.0 and 5.0 give 6.0. The
		// order_by is set on the argument, and the cloud save runs, even when a flow with this id
		// exists and the insert is skipped.
		List<WebFlow> webFlows = webFlowDao.loadAll();
		double orderBy = 0;
		for(int i = 0; i < webFlows.size(); i++) {
			if((webFlows.get(i).getOrder_by() != null)&&(orderBy < webFlows.get(i).getOrder_by())) {
				orderBy = webFlows.get(i).getOrder_by();
			}
		}
		webFlow.setOrder_by(++orderBy);
		// The insert runs only when no WebFlow row has this id.
		if(webFlowDao.load(webFlow.getWebFlowId()) == null){
			webFlowDao.insert(webFlow);
		}
		
		CloudSyncer.getInstance(mContext).saveWebFlowToCloud(webFlow, false);
	}
	/**
	 * No existence check here, and the cloud save always follows.
	 */
	public void updateWebFlow(WebFlow webFlow) {
		webFlowDao.update(webFlow);
		CloudSyncer.getInstance(mContext).saveWebFlowToCloud(webFlow, false);
	}
	
	public void insertOrUpdateWebFlow(WebFlow webFlow) {
		if(getWebFlowById(webFlow.getWebFlowId()) != null) {
			updateWebFlow(webFlow);
		}else {
			insertWebFlow(webFlow);
		}
	}
	
	public WebFlow getWebFlowById(String id) {
		return webFlowDao.load(id);
	}
	
	public List<WebFlow> getAllWebFlows() {
		return webFlowDao.loadAll();
	}
	
	/**
	 * Sends the stored row to the cloud delete before removing it locally.
	 */
	public void deleteWebFlowById(String id) {
		if(webFlowDao.load(id) != null) {
			CloudSyncer.getInstance(mContext).deleteWebFlowFromCloud(webFlowDao.load(id));
			webFlowDao.delete(webFlowDao.load(id));
		}
	}
	
	/**
	 * Clears the local table only, without cloud deletes.
	 */
	public void deleteAllWebFlow() {
		webFlowDao.deleteAll();
	}
	
	
	
	
	/*
	 * MineAppCookie相关数据库操作
	 */
	public void insertMineAppCookie(MineAppCookie mac) {
		// Upserts by objectId, with no cloud sync for cookies.
		if(!isSavedMineAppCookie(mac.getObjectId())){
			mineAppCookieDao.insert(mac);
		}else {
			mineAppCookieDao.update(mac);
		}
	}

	public boolean isSavedMineAppCookie(String id) {
		QueryBuilder<MineAppCookie> queryBuilder = mineAppCookieDao.queryBuilder();
		queryBuilder.where(MineAppCookieDao.Properties.ObjectId.eq(id)).buildCount().count();
		return queryBuilder.buildCount().count() > 0;
	}

	public List<MineAppCookie> getAllMineAppCookie() {
		
		return mineAppCookieDao.loadAll();
	}
	
	/*
	 * UserInputHistory相关数据库操作
	 */
	public List<UserInputHistory> getAllUserInputHistory() {
		return userInputHistoryDao.loadAll();
	}
	
	public UserInputHistory getUserInputHistory(String id) {
		return userInputHistoryDao.load(id);
	}
	
	/**
	 * Inserts only when no row has this id, and never overwrites.
	 */
	public void insertUserInputHistory(UserInputHistory userInputHistory) {
		if(userInputHistoryDao.load(userInputHistory.getId()) == null) {
			userInputHistoryDao.insert(userInputHistory);
		}
	}
	public void deleteAllUserInputHistory() {
		userInputHistoryDao.deleteAll();
	}
	
	/**
	 * Deletes by key only when the row exists.
	 */
	public void deleteUserInputHistory(String id) {
		if(userInputHistoryDao.load(id) != null) {
			userInputHistoryDao.deleteByKey(id);
		}
	}
	
	public void updateUserInputHistory(UserInputHistory userInputHistory) {
		if(userInputHistoryDao.load(userInputHistory.getId()) != null) {
			userInputHistoryDao.update(userInputHistory);
		}
	}
	

	/*
	 * blockedResource相关数据库操作
	 */
	public List<BlockedResource> getAllBlockedResource() {
		return blockedResourceDao.loadAll();
	}
	
	public void insertBlockedResource(BlockedResource blockedResource) {
		if(blockedResourceDao.load(blockedResource.getObjectId()) == null) {
			blockedResourceDao.insert(blockedResource);
		}
	}
	/*
	 * bookmark相关数据库操作
	 */
	public synchronized void insertBookmark(Bookmark bookmark) {
		// Bookmarks are keyed by URL. A new bookmark's orderBy is the smallest stored orderBy
		// minus 1, so stored -2, 0, 3 give -3, and an empty table gives 0.0. The newest bookmark
		// sorts first in ascending order. orderBy is set on the argument even when the URL is
		// already stored and nothing is inserted. The cloud save runs only on insert.
		List<Bookmark> bookmarkList = bookmarkDao.loadAll();
		if(bookmarkList != null){
			if(bookmarkList.size() != 0) {
				double delta = bookmarkList.get(0).getOrderBy();
				for(int i = 0; i < bookmarkList.size(); i++) {
					if(delta > bookmarkList.get(i).getOrderBy()) {
						delta = bookmarkList.get(i).getOrderBy();
					}
				}
				bookmark.setOrderBy(delta - 1);
			}else {
				bookmark.setOrderBy(0.0);
			}
			if(bookmarkDao.load(bookmark.getUrl()) == null) {
				bookmarkDao.insert(bookmark);
			
				CloudSyncer.getInstance(mContext).saveBookMarkToCloud(bookmark, false);
			}
		}
	}
	
	/**
	 * Each bookmark goes through insertBookmark, so its cloud orderBy is replaced with a new
	 * minimum. URLs already stored are skipped, and each new one is saved back to the cloud.
	 */
	public void pullBookMarksFromCloud(List<Bookmark> bookmarks){
		for(int i = 0; i < bookmarks.size(); i++) {
			Bookmark bookmark = bookmarks.get(i);
			insertBookmark(bookmark);
		}
	}
	
	public void updateBookmark(Bookmark bookmark) {
		if(bookmarkDao.load(bookmark.getUrl()) != null) {
			bookmarkDao.update(bookmark);
			
			CloudSyncer.getInstance(mContext).saveBookMarkToCloud(bookmark, false);
		}
	}
	
	/**
	 * A null bookmark is ignored, and each call writes an error-level log line.
	 */
	public void insertOrUpdateBookmark(Bookmark bookmark) {
		if(bookmark != null) {
			Log.e("db", "insert or update");
			if(bookmarkDao.load(bookmark.getUrl()) != null) {
				updateBookmark(bookmark);
			}else {
				insertBookmark(bookmark);
			}
		}
	}
	
	public Bookmark getBookmark(String url) {
		return bookmarkDao.load(url);
	}
	
	public List<Bookmark> getAllBookmarks() {
		return bookmarkDao.loadAll();
	}
	
	public void deleteBookmark(String url) {
		if(bookmarkDao.load(url) != null) {
			// The row is loaded before the delete so the cloud delete can receive it.
			Bookmark bookmast = bookmarkDao.load(url);
			bookmarkDao.deleteByKey(url);
			
			CloudSyncer.getInstance(mContext).deleteBookMarkFromCloud(bookmast);
		}
	}
	
	/**
	 * Deletes one bookmark at a time so each is also removed from the cloud, unlike the deleteAll
	 * style methods.
	 */
	public void deleteAllBookmarks() {
		List<Bookmark> bookmarkList = bookmarkDao.loadAll();
		for(int i = 0; i < bookmarkList.size(); i++) {
			deleteBookmark(bookmarkList.get(i).getUrl());
		}
	}
	/*
	 * searchHistory相关数据库操作
	 */
	
	public void insertSearchHistory(SearchHistory searchHistory) {
		// Keyed by keywords. An existing row is replaced by delete and insert, and a null entry is
		// ignored.
		if(searchHistory != null) {
			if(searchHistoryDao.load(searchHistory.getKeywords()) != null) {
				searchHistoryDao.delete(searchHistory);
				searchHistoryDao.insert(searchHistory);
			}else {
				searchHistoryDao.insert(searchHistory);
			}
		}
	}
	
	public List<SearchHistory> getAllSearchHistory() {
		return searchHistoryDao.loadAll();
	}
	
	public void deleteAllSearchHistory() {
		searchHistoryDao.deleteAll();
	}
	
	/**
	 * Loads every row and deletes those whose type equals the given int, one at a time.
	 */
	public void deleteSearchByType(final int type) {
		List<SearchHistory> searchHistories = searchHistoryDao.loadAll();
		for(int i = 0; i < searchHistories.size(); i++) {
			SearchHistory searchHistory = searchHistories.get(i);
			if(searchHistory.getType().intValue() == type) {
				searchHistoryDao.delete(searchHistory);
			}
		}
	}
	
	/*
	 * pageInfo相关数据库操作
	 */
	public synchronized void insertPageInfo(PageInfo pageInfo) {
		// Keyed by pageOrderBy. An existing page is replaced by delete and insert, then saved to
		// the cloud. A null page is ignored.
		if(pageInfo != null) {
			if(pageInfoDao.load(pageInfo.getPageOrderBy()) != null) {
				pageInfoDao.delete(pageInfo);
				pageInfoDao.insert(pageInfo);
			}else {
				pageInfoDao.insert(pageInfo);
			}
			CloudSyncer.getInstance(mContext).savePageInfoToCloud(pageInfo, false);
		}
	}
	
	/**
	 * Updates and syncs only when a page with this key exists.
	 */
	public void updatePageInfo(PageInfo pageInfo) {
		if(pageInfoDao.load(pageInfo.getPageOrderBy()) != null) {
			pageInfoDao.update(pageInfo);
			CloudSyncer.getInstance(mContext).savePageInfoToCloud(pageInfo, false);
		}
		
	}
	
	
	public List<PageInfo> getAllPageInfo(){
		return pageInfoDao.loadAll();
	}
	public PageInfo getPageInfoByOrderBy(Double pageOrderBy) {
		return pageInfoDao.load(pageOrderBy);
	}
	
	public void deletePageInfoByPageOrderBy(Double orderBy) {
		if(pageInfoDao.load(orderBy) != null) {
			// Loaded before the delete so the cloud delete can receive the row.
			PageInfo info = pageInfoDao.load(orderBy);
			pageInfoDao.deleteByKey(orderBy);
			CloudSyncer.getInstance(mContext).deletePageInfoFromCloud(info);
		}
	}
	
	public void deletePage(PageInfo pageInfo) {
		if(pageInfoDao.load(pageInfo.getPageOrderBy()) != null) {
			pageInfoDao.delete(pageInfo);
			CloudSyncer.getInstance(mContext).deletePageInfoFromCloud(pageInfo);
		}
	}
	
	/**
	 * Clears the local table only, without cloud deletes.
	 */
	public void deleteAllPage() {
		pageInfoDao.deleteAll();
	}
	
	
	
	/**
	 * Routes to update when a page with this key exists, otherwise to insert, and both paths sync
	 * to the cloud.
	 */
	public void insertOrUpdatePage(PageInfo pageInfo) {
		if(pageInfoDao.load(pageInfo.getPageOrderBy()) != null) {
			updatePageInfo(pageInfo);
		}else {
			insertPageInfo(pageInfo);
		}
	}
	
}
