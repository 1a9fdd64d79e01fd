/*
 * Pushes and pulls a signed-in user's web flows, apps, page entries and bookmarks between the
 * local DBService store and cloud tables through the AVOS cloud SDK. Writes first look up the
 * user's existing row by the user id plus a per-record key, or build a new AVObject when none is
 * found. The fields are then copied in, an ACL limited to the current user is attached, and the
 * object is saved in the background. Pulls fetch pages of 100 rows, filtered by a last-sync time
 * kept in the "update_time" preferences, and call themselves with the next page index while a page
 * comes back full. Those times move forward after single saves and deletes, are reset to -1 by
 * push-all runs, and read back as null when unset; getInstance must run first because the
 * constructor reads the stored context.
 */
package com.lantevia.android.functions.user.dataHandler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.avos.avoscloud.AVACL;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.GetDataCallback;
import com.avos.avoscloud.SaveCallback;
import com.lantevia.android.R;
import com.lantevia.android.greendao.Bookmark;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.PageInfo;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One shared instance serves every caller, so the page counters, the collected app list and the
 * bookmark filter time below are shared by all pulls made through it.
 */
public class CloudSyncer {

    /**
     * WebFlows表的表名
     */
    public static final String WEB_FLOWS = "WebFlows";

    /**
     * WebApps表的表名
     */
    public static final String WEB_APPS = "WebApps";

    /**
     * PageInfos表的表名
     */
    public static final String PAGE_INFOS = "PageInfos";

    /**
     * book_marks表的表名
     */
    public static final String BOOK_MARKS = "Bookmarks";

    //解析sdk每次返回100行数据，如果想要超过100行的数据加载到客户端，那么就需要用户查询结果数循环拉数据
    private static final int PULL_COUNT = 100;

    private boolean mIsPushAllFlow = false;

    /**
     * Editor and reader for the "update_time" preferences file. It holds the app sync mark under
     * "update_time" and one mark per table under "update_<table>_time", all in epoch milliseconds,
     * with -1 meaning unset.
     */
    SharedPreferences.Editor mEditor;

    SharedPreferences mSharedPf;

    private UserListener userListener;

    /**
     * Application context captured by the first getInstance call; it is static so the private
     * constructor can read it before any instance exists.
     */
    private static Context mContext;

    private DBService mDBService;

    private static CloudSyncer instance = null;

    /**
     * Apps gathered across the pages of one app pull. It is cleared when a pull starts at page 0
     * and handed to DBService.pullAppFromCloud once the last page arrives.
     */
    List<MineApp> mineAppList = new ArrayList<>();

    List<Bookmark> bookmarkList = new ArrayList<>();

    /**
     * Bookmark sync mark read when a bookmark pull starts at page 0. Later pages keep this same
     * updatedAt filter even though each stored bookmark moves the BOOK_MARKS mark forward during
     * the pull.
     */
    private Date bookmarkPullSince;

    /**
     * Page index of the running web flow pull; each call sets it to its own index and the callback
     * increments it before requesting the next page.
     */
    int pullFlowTimes = 0;

    /**
     * Page index of the running app pull, handled the same way as pullFlowTimes.
     */
    int pullAppTimes = 0;

    /**
     * Depends on mContext having been set by getInstance; the reader and the editor both point at
     * the same "update_time" file.
     */
    private CloudSyncer() {
        mDBService = DBService.getInstance(mContext);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("update_time", Context.MODE_PRIVATE);
        mSharedPf = sharedPreferences;
        mEditor = mContext.getSharedPreferences("update_time", Context.MODE_PRIVATE).edit();
    }

    /**
     * Lazily creates the singleton. Only the first call's context is kept, as its application
     * context; contexts passed to later calls are ignored.
     */
    public static CloudSyncer getInstance(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        if (null == instance) {
            instance = new CloudSyncer();
        }
        return instance;
    }

    public void setUserListener(UserListener listener) {
        this.userListener = listener;
    }

    /**
     * 在服务器端查找相应的 object,并且可根据需要创建相应的 object
     *
     * @param queryKeys 条件键
     * @param queryValues 条件值
     * @param tableName 表名
     */
    public void findOrCreateAvObject(final List<String> queryKeys,
                                     final List queryValues, final String tableName,
                                     final CloudSyncQueryListener queryListener) {

        // When the key and value lists differ in length, no query is made and no listener method
        // is ever called.
        if (queryKeys.size() == queryValues.size()) {
            AVQuery<AVObject> query = new AVQuery<AVObject>(tableName);
            for (int i = 0; i < queryKeys.size(); i++) {
                // Each key/value pair adds one equality constraint, so a row must match every
                // pair; with two empty lists the query matches any row of the table.
                query.whereEqualTo(queryKeys.get(i), queryValues.get(i));
            }
            // Only the first match is read, so extra duplicate rows are left alone. Exactly one
            // listener method runs: queryFailure on an error, queryNull when neither an error nor
            // an object comes back, querySuccess otherwise.
            query.getFirstInBackground(new GetCallback<AVObject>() {
                public void done(AVObject object, AVException e) {
                    if (e != null) {
                        queryListener.queryFailure(e);
                    } else if (object == null) {
                        queryListener.queryNull(object);
                    } else {
                        //查询成功并且查询结果不为空
                        queryListener.querySuccess(object);
                    }
                }
            });
        }
    }

    /**
     * 往数据库添加相应的值
     *
     * @param tableName 添加的表名
     * @param queryKeys 查询条件键
     * @param queryValues 查询条件值
     * @param saveKeys 保存键
     * @param saveValues 保存值
     * @param isPushAll 是否是备份所有 如果是将重置当前同步时间
     */
    private void saveAvObjectToCloud(final String tableName,
                                     List<String> queryKeys, List queryValues,
                                     final List<String> saveKeys, final List saveValues, final boolean isPushAll) {
        // Upserts one row. When the query pairs find an existing row, the listed fields are
        // overwritten on it; when none is found, a new row is built from the same fields.
        findOrCreateAvObject(queryKeys, queryValues, tableName,
                new CloudSyncQueryListener() {

                    @Override
                    public void querySuccess(AVObject object) {
                        // When the save key and value lists differ in length, the found row is
                        // left unsaved and the mark is not touched.
                        if (saveKeys.size() == saveValues.size()) {
                            for (int i = 0; i < saveKeys.size(); i++) {
                                // Null values are replaced by empty strings before being put, and
                                // this changes the caller's saveValues list in place.
                                if (saveValues.get(i) == null) {
                                    saveValues.set(i, "");
                                }
                                object.put(saveKeys.get(i), saveValues.get(i));
                            }
                            // Read and write access are both granted only to the current user.
                            AVACL acl = new AVACL();
                            acl.setReadAccess(AVUser.getCurrentUser(), true);
                            acl.setWriteAccess(AVUser.getCurrentUser(), true);
                            object.setACL(acl);
                            object.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    // After a successful save, a push-all run resets the table
                                    // mark to -1, so the next pull of that table ignores updatedAt
                                    // and fetches every row. A single save moves the mark to the
                                    // current time instead, and a failed save leaves the mark as
                                    // it was.
                                    if (e == null) {
                                        if (isPushAll) {
                                            resetTableSyncedAt(tableName);
                                        } else {
                                            updateTableSyncedAt(tableName);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void queryNull(AVObject object) {
                        //没有结果时新建对象
                        AVObject avObject = new AVObject(tableName);
                        // Unlike the update branch, an empty save list also stops a new row from
                        // being created.
                        if (saveKeys.size() == saveValues.size() && saveKeys.size() != 0) {
                            for (int i = 0; i < saveKeys.size(); i++) {
                                if (saveValues.get(i) == null) {
                                    saveValues.set(i, "");
                                }
                                avObject.put(saveKeys.get(i), saveValues.get(i));
                            }
                            AVACL acl = new AVACL();
                            acl.setReadAccess(AVUser.getCurrentUser(), true);
                            acl.setWriteAccess(AVUser.getCurrentUser(), true);
                            avObject.setACL(acl);
                            avObject.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (e == null) {
                                        if (isPushAll) {
                                            resetTableSyncedAt(tableName);
                                        } else {
                                            updateTableSyncedAt(tableName);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // A failed lookup ends here: nothing is saved and the table mark keeps its
                    // value.
                    @Override
                    public void queryFailure(AVException exception) {

                    }

                });
    }

    /**
     * 删除相应的对象
     *
     * @param tableName 表名
     * @param queryKeys 查询条件键
     * @param queryValues 查询条件值
     */
    public void deleteAvObjectFromCloud(final String tableName, List<String> queryKeys, List queryValues) {
        // Deletes the first row that matches every query pair. If no row matches or the query
        // fails, nothing happens and the mark is unchanged.
        findOrCreateAvObject(queryKeys, queryValues, tableName, new CloudSyncQueryListener() {

            @Override
            public void querySuccess(AVObject object) {
                object.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(AVException e) {
                        // The mark moves to the current time once the delete callback fires,
                        // whether or not the delete itself reported an error.
                        updateTableSyncedAt(tableName);
                    }
                });
            }

            @Override
            public void queryNull(AVObject object) {
                //可能从来没有备份过此表中数据
            }

            @Override
            public void queryFailure(AVException e) {

            }
        });
    }

    /**
     * 拉取相应的对象 适用拉取直接保存的表格
     *
     * @param tableName 表名
     * @param queryKeys 查询条件键
     * @param queryValues 查询条件值
     * @param pullTimeBefore 之前拉取的次数
     * @param isPullAll 是否是拉取所有不用按照更新时间
     */
    public void pullAvObjectFromCloud(final String tableName,
                                      List<String> queryKeys,
                                      List queryValues,
                                      final int pullTimeBefore,
                                      final boolean isPullAll,
                                      final CloudSyncPullListener pullListener) {
        // Without a signed-in user the method returns and the listener is never called.
        if (AVUser.getCurrentUser() != null) {
            if (queryKeys.size() != queryValues.size()) {
                Log.e("pull", "查询参数错误");
            } else {
                AVQuery<AVObject> query = new AVQuery<AVObject>(tableName);
                // Page n skips n*100 matching rows; for example, pullTimeBefore 2 reads rows 200
                // to 299.
                query.skip(pullTimeBefore * PULL_COUNT);
                query.limit(PULL_COUNT);
                for (int i = 0; i < queryKeys.size(); i++) {
                    // Values are compared as their toString form here, while findOrCreateAvObject
                    // passes them as given.
                    query.whereEqualTo(queryKeys.get(i), queryValues.get(i)
                            .toString());
                }

                // An incremental pull adds the filter updatedAt > table mark. When isPullAll is
                // set, or no mark is stored, every matching row is paged through.
                if (!isPullAll) {
                    if (syncedTableAt(tableName) != null) {
                        query.whereGreaterThan("updatedAt", syncedTableAt(tableName));
                    }
                }

                query.findInBackground(new FindCallback<AVObject>() {
                    public void done(List<AVObject> avObjects,
                                     AVException e) {
                        if (e != null) {
                            pullListener.pullFailure(e);
                        } else {
                            Log.e("pull " + tableName + " :", "size: " + avObjects.size());
                            // An empty page calls neither listener method, so the caller gets no
                            // signal for it and the table mark stays where it was.
                            if (avObjects.size() > 0) {
                                pullListener.pullSuccess(avObjects);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 根据WebFlow查找或生成 AVObject
     */
    public void findOrCreateAvObjectByWebFlow(final WebFlow flow, final CloudSyncListener callBack) {

        // Without a signed-in user, the callback receives a null object and an AVException with
        // code 99999 through querySuccess. Callers must check the exception before they use the
        // object.
        if (AVUser.getCurrentUser() == null) {
            AVException avException = new AVException(99999, Utils.getStringById(R.string.user_not_login));
            callBack.querySuccess(null, avException);
            return;
        }

        AVQuery<AVObject> query = new AVQuery<AVObject>(WEB_FLOWS);
        // A web flow row is identified by the pair (userId, webFlowId).
        query.whereEqualTo("userId", AVUser.getCurrentUser().getObjectId());
        query.whereEqualTo("webFlowId", flow.getWebFlowId());

        query.getFirstInBackground(new GetCallback<AVObject>() {
            public void done(AVObject object, AVException e) {
                // Query errors are only logged, and the callback is not invoked at all in that
                // case.
                if (e != null) {
                    Log.e("update time", "query error: " + e);
                } else {

                    //如果用户此表中没有数据
                    if (null == object) {
                        // When no row exists, a new WebFlows object is created. The fields below
                        // are copied onto it before it reaches the callback, but it is not saved
                        // here.
                        object = new AVObject(WEB_FLOWS);
                    }

                    if (object != null) {
                        object.put("userId", AVUser.getCurrentUser().getObjectId());
                        object.put("webFlowId", flow.getWebFlowId());
                        object.put("jsonString", flow.getJsonString());
                        object.put("orderBy", flow.getOrder_by());
                    }
                    callBack.querySuccess(object, null);
                }
            }
        });
    }

    /**
     * 从服务器上删除 WebFlow
     *
     * @param flow Webflow
     */
    public void deleteWebFlowFromCloud(final WebFlow flow) {
        // Nothing happens when the lookup returned an exception. Otherwise the mark moves to now
        // after the delete callback, whatever that callback reports.
        findOrCreateAvObjectByWebFlow(flow, new CloudSyncListener() {
            @Override
            public void querySuccess(AVObject object, AVException exception) {

                if (exception == null) {
                    object.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            updateTableSyncedAt(WEB_FLOWS);
                        }
                    });
                }
            }
        });
    }

    /**
     * 保存WebFlow到服务器
     *
     * @param flow WebFlow
     * @param isPushAll 是否是备份所有的Webflow
     */
    public void saveWebFlowToCloud(final WebFlow flow, final boolean isPushAll) {
        findOrCreateAvObjectByWebFlow(flow, new CloudSyncListener() {
            @Override
            public void querySuccess(AVObject object, AVException exception) {
                if (exception == null) {

                    AVACL acl = new AVACL();
                    acl.setReadAccess(AVUser.getCurrentUser(), true);
                    acl.setWriteAccess(AVUser.getCurrentUser(), true);
                    object.setACL(acl);
                    // A live value of true marks the flow as present; a pull deletes the local
                    // flow for any row whose live value is false.
                    object.put("live", true);
                    // The save runs in the background with no callback, and the mark below is
                    // written right away without waiting for the save to finish.
                    object.saveInBackground();
                    if (isPushAll) {
                        resetTableSyncedAt(WEB_FLOWS);
                    } else {
                        updateTableSyncedAt(WEB_FLOWS);
                    }
                }

            }
        });
    }

    /**
     * 上传所有的webflow
     */
    public void pushAllWebFlowToCloud() {
        // Every local flow is saved with isPushAll true, so the WEB_FLOWS mark ends at -1 and the
        // next incremental flow pull fetches all rows.
        List<WebFlow> list = mDBService.getAllWebFlows();
        for (int i = 0; i < list.size(); i++) {
            saveWebFlowToCloud(list.get(i), true);
        }
    }

    /**
     * 从服务器上拉去WebFlow
     *
     * @param pullTimeBefore 之前拉取的次数
     * @param isPullAll 是否拉取所有的WebFlow
     */
    public void pullWebFlowFromCloud(final int pullTimeBefore, final boolean isPullAll) {
        if (AVUser.getCurrentUser() == null) {
            LogUtil.e("用户未登录");
        } else {
            // The field is set to the page index passed in, so the callback below counts on from
            // this call's page.
            pullFlowTimes = pullTimeBefore;
            AVQuery<AVObject> query = new AVQuery<AVObject>(WEB_FLOWS);
            query.skip(pullTimeBefore * PULL_COUNT);
            query.limit(PULL_COUNT);
            // Rows are filtered by user only, not by live, so rows with live false also come back
            // and turn into local deletes.
            query.whereEqualTo("userId", AVUser.getCurrentUser().getObjectId());

            if (!isPullAll) {
                if (syncedTableAt(WEB_FLOWS) != null) {
                    query.whereGreaterThan("updatedAt", syncedTableAt(WEB_FLOWS));
                }
            }

            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> avObjects, AVException e) {
                    if (e == null) {
                        Log.e("pull flow", "size: " + avObjects.size());
                        // An empty page moves the mark to the current time. This also ends a chain
                        // whose previous page held exactly 100 rows.
                        if (avObjects.size() == 0) {
                            //没有数据
                            updateTableSyncedAt(WEB_FLOWS);
                            Log.e("pull flow ", "avObjects 为 null");
                        } else {
                            for (int i = 0; i < avObjects.size(); i++) {
                                AVObject object = avObjects.get(i);
                                if (object != null) {
                                    WebFlow flow = new WebFlow();
                                    String jsonString = object.getString("jsonString");
                                    String flowId = object.getString("webFlowId");
                                    double order_by = object.getDouble("orderBy");
                                    boolean live = object.getBoolean("live");
                                    if (jsonString != null) {
                                        flow.setJsonString(jsonString);
                                    }
                                    if (flowId != null) {
                                        flow.setWebFlowId(flowId);
                                    }
                                    flow.setOrder_by(order_by);

                                    // A live value of false on the server deletes the local flow
                                    // with the same id; true inserts the flow or replaces the
                                    // stored one.
                                    if (live) {
                                        mDBService.insertOrUpdateWebFlow(flow);
                                    } else {
                                        mDBService.deleteWebFlowById(flow.getWebFlowId());
                                    }
                                }
                            }

                            // The broadcast goes out after every non-empty page, so a receiver may
                            // be notified several times during one paged pull.
                            Intent intent = new Intent("com.lantevia.android.update.sync.userinfo");
                            mContext.sendBroadcast(intent);

                            // Full-page paging as for apps: 100 rows triggers the next page via
                            // the pullFlowTimes field, which each call starts at its own page.
                            if (avObjects.size() == PULL_COUNT) {
                                //定量拉取
                                pullFlowTimes = pullFlowTimes + 1;
                                pullWebFlowFromCloud(pullFlowTimes,isPullAll);
                            } else {
                                // A short page ends the chain and sets the mark to the device's
                                // current time, not to the updatedAt of a row.
                                updateTableSyncedAt(WEB_FLOWS);
                            }
                        }
                    }
                }});
        }
    }

    /**
     * 根据mineApp 查找或生成服务器端的 AVObject
     *
     * @param app mineApp
     */
    void findOrCreateAVObjectByMineApp(final MineApp app,
                                       final CloudSyncListener mCallback) {

        // Follows the same contract as the web flow lookup, except that the not-logged-in
        // exception carries code 9999.
        if (AVUser.getCurrentUser() == null) {
            AVException avException = new AVException(9999, Utils.getStringById(R.string.user_not_login));
            mCallback.querySuccess(null, avException);
            return;
        }

        AVQuery<AVObject> query = new AVQuery<AVObject>(WEB_APPS);
        query.whereEqualTo("userId", AVUser.getCurrentUser().getObjectId());
        // An app row is identified by the pair (userId, appId).
        query.whereEqualTo("appId", app.getId());

        query.getFirstInBackground(new GetCallback<AVObject>() {

            @Override
            public void done(AVObject object, AVException exception) {
                // The switch has no cases, so on any query error the callback is never called.
                if (exception != null) {
                    switch (exception.getCode()) {
                        default:
                            break;
                    }
                } else {

                    if (null == object) {
                        object = new AVObject(WEB_APPS);
                    }

                    if (object != null) {
                        // Every field is copied from the local app on each lookup: live is forced
                        // to true and manifestURL is always written empty.
                        object.put("userId", AVUser.getCurrentUser().getObjectId());
                        object.put("appId", app.getId());
                        object.put("url", app.getUrl());
                        object.put("iconURL", app.getIcon_url());
                        object.put("name", app.getName());
                        object.put("currentURL", app.getCurrent_url());
                        object.put("rank", app.getRank());
                        object.put("openIndex", app.getOpen_index());
                        object.put("canSyn", app.getCan_syn());
                        object.put("isOpened", app.getIs_open());
                        object.put("live", true);
                        object.put("orderBy", app.getOrder_by());
                        object.put("pageOrderBy", app.getPage_order_by());
                        object.put("type", app.getType());
                        object.put("moduleName", app.getModule_name());
                        object.put("price", app.getPrice());
                        object.put("manifestURL", "");
                    }
                    mCallback.querySuccess(object, null);
                }
            }
        });
    }

    /**
     * 保存 App 数据到服务器
     *
     * @param app mineApp
     * @param isPushAll 是否是上传所有的mineApp
     */
    public void saveAppToCloud(final MineApp app, final boolean isPushAll) {

        //判断是否安装
        if (app.getInstalled()) {
            // Only installed apps reach this lookup; apps not marked installed are skipped without
            // any server call.
            findOrCreateAVObjectByMineApp(app, new CloudSyncListener() {
                @Override
                public void querySuccess(final AVObject object, AVException exception) {
                    if (exception != null) {
                        if (exception.getCode() == AVException.CONNECTION_FAILED) {
                            object.saveEventually();
                        }
                    } else {
                        AVACL acl = new AVACL();
                        acl.setReadAccess(AVUser.getCurrentUser(), true);
                        acl.setWriteAccess(AVUser.getCurrentUser(), true);
                        object.setACL(acl);

                        // A successful single save sets the shared app mark from
                        // object.getUpdatedAt(), or to now when that is null; a push-all save
                        // resets the mark to -1.
                        object.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    if (isPushAll) {
                                        resetSyncedAt();
                                    } else {
                                        updateSyncedAt(object.getUpdatedAt());
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 从服务器上删除 App 数据
     */
    public void deleteAppFromCloud(MineApp app) {
        // Nothing happens when the lookup reports an exception. Otherwise, after the delete
        // callback the shared app mark is taken from the object's updatedAt, or set to now when
        // that is null, as updateSyncedAt does.
        findOrCreateAVObjectByMineApp(app, new CloudSyncListener() {
            @Override
            public void querySuccess(final AVObject object, AVException exception) {
                if(exception == null){
                    Log.e("delete app","delete from cloud");
                    object.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            updateSyncedAt(object.getUpdatedAt());
                        }
                    });
                }
            }
        });
    }

    /**
     * 将数据库APP列表上传至服务器
     */
    public void pushAllAppToCloud() {
        // Only installed apps are pushed, and each successful save resets the shared app mark to
        // -1.
        List<MineApp> list = mDBService.getAllApps();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getInstalled()) {
                saveAppToCloud(list.get(i), true);
            }
        }
    }

    /**
     * 从服务器上拉去App
     *
     * @param pullTimeBefore 之前拉取过的次数
     * @param isPullAll 是否是拉取所有AVObject
     */
    public void pullAppFromCloud(final int pullTimeBefore, final boolean isPullAll) {
        if (AVUser.getCurrentUser() != null) {
            AVQuery<AVObject> query = new AVQuery<AVObject>(WEB_APPS);
            query.skip(pullTimeBefore * PULL_COUNT);
            query.limit(PULL_COUNT);
            query.whereEqualTo("userId", AVUser.getCurrentUser().getObjectId());
            // Only rows with live true are requested, so apps removed on the server never reach
            // this pull. Platform support is checked per row further down.
            query.whereEqualTo("live", true);
            pullAppTimes = pullTimeBefore;

            if (!isPullAll) {
                if (syncedAt() != null) {
                    // This filter uses the shared app mark from syncedAt, not a per-table key like
                    // the other pulls.
                    query.whereGreaterThan("updatedAt", syncedAt());
                }
            }

            // A pull that starts at page 0 discards any apps collected by an earlier pull.
            if(pullAppTimes == 0){
                mineAppList.clear();
            }

            query.findInBackground(new FindCallback<AVObject>() {
                public void done(final List<AVObject> avObjects,
                                 AVException e) {
                    if (e != null) {
                        switch (e.getCode()) {
                            default:
                                break;
                        }
                    } else {
                        // When page 0 comes back empty, nothing is written to the database and the
                        // mark stays unchanged.
                        if (avObjects.size() == 0) {
                            LogUtil.e("pull app 为null");
                            if (pullTimeBefore > 0) {
                                mDBService.pullAppFromCloud(mineAppList);
                                updateSyncedAt(null);
                            }
                        } else {

                            // Rows are converted on a new thread. The next page request, the
                            // database write and the mark update are all started from that thread.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < avObjects.size(); i++) {
                                        AVObject object = avObjects.get(i);
                                        MineApp app = new MineApp(object.getString("appId"), object.getString("name"), object.getString("iconURL"),
                                                object.getString("url"), "", "", "web");
                                        // Missing string fields become empty strings instead of
                                        // null.
                                        if (object.getString("currentURL") == null) {
                                            app.setCurrent_url("");
                                        } else {
                                            app.setCurrent_url(object.getString("currentURL"));
                                        }
                                        if (object.getString("manifestURL") == null) {
                                            app.setManifest_url("");
                                        } else {
                                            app.setManifest_url(object.getString("manifestURL"));
                                        }
                                        if (object.getString("author") == null) {
                                            app.setAuthor("");
                                        } else {
                                            app.setAuthor(object.getString("author"));
                                        }

                                        app.setCan_syn(object.getInt("canSyn"));
                                        app.setRank(object.getInt("rank"));
                                        app.setIs_open(object.getInt("isOpened"));
                                        app.setOpen_index(object.getInt("openIndex"));
                                        app.setOrder_by(object.getDouble("orderBy"));
                                        app.setInstalled(object.getBoolean("live"));
                                        app.setType(object.getString("type"));
                                        app.setPage_order_by(object.getDouble("pageOrderBy"));
                                        // The price is read as a double and truncated to an int;
                                        // for example, 4.9 is stored as 4.
                                        app.setPrice((int)object.getDouble("price"));
                                        app.setModule_name(object.getString("moduleName"));

                                        boolean isSupportAndroid = false;
                                        // A row without a platforms list counts as supporting
                                        // Android. With a list, one entry equal to "android" is
                                        // required, so a list of ["ios", "web"] excludes the app.
                                        List<String> platformList = object.getList("platforms");
                                        if (platformList == null) {
                                            isSupportAndroid = true;
                                        } else {
                                            for (int j = 0; j < platformList.size(); j++) {
                                                if (platformList.get(j).equals("android") ) {
                                                    isSupportAndroid = true;
                                                }
                                            }
                                        }
                                        // A type that is null or empty falls back to "web".
                                        if (app.getType() == null){
                                            app.setType("web");
                                        }
                                        if (app.getType().equals("")){
                                            app.setType("web");
                                        }
                                        if (app.getModule_name() == null){
                                            app.setModule_name("");
                                        }
                                        // Only installed rows that support Android are collected.
                                        // Other rows are dropped from this pull but are not
                                        // deleted locally.
                                        if (app.getInstalled() && isSupportAndroid ) {
                                            mineAppList.add(app);
                                        }
                                    }
                                    // A full page of exactly 100 rows means more may remain, so
                                    // the next page is requested; mineAppList keeps collecting
                                    // across pages and is written to the database only once a
                                    // short page arrives. If the total is an exact multiple of
                                    // 100, the final empty page writes the list and moves the
                                    // mark to the current time.
                                    if (avObjects.size() == PULL_COUNT) {
                                        //定量拉取
                                        pullAppTimes = pullAppTimes + 1;
                                        pullAppFromCloud(pullAppTimes,isPullAll);
                                    } else {
                                        mDBService.pullAppFromCloud(mineAppList);
                                        // On a short, non-empty page the mark becomes the
                                        // updatedAt of the last row in this page.
                                        updateSyncedAt(avObjects.get(avObjects.size() - 1).getUpdatedAt());
                                    }

                                }
                            });
                            thread.start();
                        }
                    }
                }

                // Logs any error handed to the SDK's internal hook, then passes it on to the
                // superclass handling.
                @Override
                public void internalDone(AVException parseException) {
                    if (parseException != null) {
                        Log.i("aaaaaa", "internal done: " + parseException.getLocalizedMessage());
                    }
                    super.internalDone(parseException);
                }
            });
        }
    }

    /**
     * 保存pageInfo 数据到服务器
     *
     * @param pageInfo PageInfo
     * @param isPushAll 是否是上传所有的数据
     */
    public void savePageInfoToCloud(final PageInfo pageInfo, final boolean isPushAll) {

        // Without a user the method returns. The exception object is built but is neither thrown
        // nor passed to anyone.
        if (AVUser.getCurrentUser() == null) {
            new AVException(99999, Utils.getStringById(R.string.user_not_login));
            return;
        }

        List<String> queryKeys = new ArrayList<String>();
        List queryValues = new ArrayList();

        // A page row is identified by the pair (userId, pageOrderBy); each save overwrites its
        // title.
        queryKeys.add("userId");
        queryValues.add(AVUser.getCurrentUser().getObjectId());
        queryKeys.add("pageOrderBy");
        queryValues.add(pageInfo.getPageOrderBy());

        List<String> saveKeys = new ArrayList<String>();
        List saveValues = new ArrayList();

        saveKeys.add("userId");
        saveValues.add(AVUser.getCurrentUser().getObjectId());
        saveKeys.add("pageTitle");
        saveValues.add(pageInfo.getPageTitle());
        saveKeys.add("pageOrderBy");
        saveValues.add(pageInfo.getPageOrderBy());

        saveAvObjectToCloud(PAGE_INFOS, queryKeys, queryValues, saveKeys,
                saveValues, isPushAll);
    }

    /**
     * 从服务器上删除 PageInfo 数据
     *
     * @param pageInfo PageInfo
     */
    public void deletePageInfoFromCloud(PageInfo pageInfo) {

        // Returns silently when no user is signed in. The delete is done directly, not through
        // deleteAvObjectFromCloud, so the PAGE_INFOS mark is never touched.
        if (AVUser.getCurrentUser() == null) {
            return;
        }

        AVQuery query = new AVQuery(PAGE_INFOS);
        query.whereEqualTo("userId" , AVUser.getCurrentUser().getObjectId());
        query.whereEqualTo("pageOrderBy",pageInfo.getPageOrderBy());

        query.getFirstInBackground(new GetCallback() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (e == null) {
                    // When no row matches, there is nothing to delete and nothing is logged.
                    if (avObject != null) {
                        avObject.deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(AVException e) {
                                Log.i("aaaaaa","delete success");
                            }
                        });
                    }
                } else {
                    Log.i("aaaaaa","delete error");
                    Log.e("delete page info","error: " + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 将数据库中的 整齐顺序 页面列表上传至服务器
     */
    public void pushAllPageInfoToCloud() {
        // Collects the distinct page order values of installed apps; for example, apps on pages
        // 1.0, 1.0 and 2.0 give [1.0, 2.0].
        List<MineApp> apps = mDBService.getAllApps();
        List<Double> list = new ArrayList<Double>();
        for (int i = 0; i < apps.size(); i++) {
            MineApp app = apps.get(i);
            if(app.getInstalled()){
                Double p = app.getPage_order_by();
                if (!list.contains(p)) {
                    list.add(p);
                }
            }
        }

        List<PageInfo> pageInfoList = mDBService.getAllPageInfo();
        // Local page entries with no installed app on them are deleted locally only, not on the
        // server. The rest are pushed with isPushAll, which resets the PAGE_INFOS mark.
        for (int i = 0; i < pageInfoList.size(); i++) {
            PageInfo info = pageInfoList.get(i);
            if(!list.contains(info.getPageOrderBy())){
                mDBService.deletePageInfoByPageOrderBy(info.getPageOrderBy());
            }else{
                savePageInfoToCloud(pageInfoList.get(i), true);
            }
        }
    }

    /**
     * 从服务器上拉去页面列表
     *
     * @param pullTimeBefore 之前拉取过的次数
     * @param isPullAll 是否把表格中所有内容拉取下来
     */
    public void pullPageInfoFromCloud(int pullTimeBefore, final boolean isPullAll) {
        if(AVUser.getCurrentUser() == null){
            return;
        }

        List<String> queryKeys = new ArrayList<String>();
        List queryValues = new ArrayList();

        queryKeys.add("userId");
        queryValues.add(AVUser.getCurrentUser().getObjectId());

        // Captured as a final local so the anonymous listener can work out the next page index.
        final int pullTimes = pullTimeBefore;

        pullAvObjectFromCloud(PAGE_INFOS, queryKeys, queryValues, pullTimeBefore,
                isPullAll, new CloudSyncPullListener(){
            @Override
            public void pullSuccess(List<AVObject> avObjects) {
                if (avObjects.size() > 0) {
                    int pullTime = pullTimes;
                    for (int i = 0; i < avObjects.size(); i++) {
                        AVObject object = avObjects.get(i);
                        PageInfo pageInfo = new PageInfo();
                        if (object.getString("pageTitle") == null ){
                            pageInfo.setPageTitle("");
                        }else{
                            pageInfo.setPageTitle(object.getString("pageTitle"));
                        }
                        pageInfo.setPageOrderBy(object.getDouble("pageOrderBy"));
                        // Rows are inserted or updated by page order; a page info pull never
                        // deletes local entries.
                        mDBService.insertOrUpdatePage(pageInfo);
                    }

                    Intent intent = new Intent("com.lantevia.android.update.sync.userinfo");
                    mContext.sendBroadcast(intent);

                    // A full page of 100 requests the next page with the same stored mark, since
                    // the mark only moves when a short page ends the pull. If the total is a
                    // multiple of 100, the final empty page calls no listener method and the mark
                    // stays unchanged.
                    if (avObjects.size() == PULL_COUNT) {
                        Log.e("pull page info","time: " + pullTime);
                        //定量拉取
                        pullTime = pullTime + 1;
                        pullPageInfoFromCloud(pullTime, isPullAll);
                    } else {
                        updateTableSyncedAt(PAGE_INFOS);
                    }
                } else {
                    Log.e("pull page info ", "avObjects 为 null");
                }
            }

            @Override
            public void pullFailure(AVException e) {
                Log.e("pull page info","failure: " + e);
            }
        });
    }

    /** booKMark START */

    /**
     * 保存 bookMark 数据到服务器
     *
     * @param bookmark bookmark
     * @param isPushAll 是否是上传所有的数据
     */
    public void saveBookMarkToCloud(final Bookmark bookmark, final boolean isPushAll) {

        // Without a user the method returns without saving or reporting anything; the exception
        // object is never used.
        if (AVUser.getCurrentUser() == null) {
            new AVException(99999, Utils.getStringById(R.string.user_not_login));
            return;
        }

        List<String> queryKeys = new ArrayList<String>();
        List queryValues = new ArrayList();

        // A bookmark row is identified by the pair (userId, url), so local bookmarks sharing a url
        // share one server row.
        queryKeys.add("userId");
        queryValues.add(AVUser.getCurrentUser().getObjectId());
        queryKeys.add("url");
        queryValues.add(bookmark.getUrl());

        List<String> saveKeys = new ArrayList<String>();
        List saveValues = new ArrayList();

        //Bookmarks 表格中 存入相应的键值
        //[url,appIcon,appName,title,appId,orderBy,userId,image,live]
        saveKeys.add("url");
        saveValues.add(bookmark.getUrl());
        saveKeys.add("appIcon");
        saveValues.add(bookmark.getAppIcon());
        saveKeys.add("appName");
        saveValues.add(bookmark.getAppName());
        saveKeys.add("title");
        saveValues.add(bookmark.getTitle());
        saveKeys.add("appId");
        saveValues.add(bookmark.getAppId());
        saveKeys.add("orderBy");
        saveValues.add(bookmark.getOrderBy());
        saveKeys.add("userId");
        saveValues.add(AVUser.getCurrentUser().getObjectId());
        saveKeys.add("live");
        saveValues.add(true);

        byte[] bitMapData = null;
        // The thumbnail is read from Download/CloudBox/img_<md5 of url>.jpg on external storage,
        // the same path the bookmark pull writes to.
        String filename = "img_"+ Utils.md5(bookmark.getUrl()) + ".jpg";
        File root = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Download" + File.separator
                + "CloudBox" + File.separator);
        if (!root.exists()) {
            root.mkdirs();
        }
        File sdImageMainDirectory = new File(root, filename);
        Bitmap bitmap = BitmapFactory.decodeFile(sdImageMainDirectory.getPath());
        // When no decodable file exists, no image key is sent, so an image already stored on a
        // matching server row is kept.
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The image is re-encoded as JPEG at quality 100 and uploaded under the upper-cased
            // md5 of the url.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            bitMapData = stream.toByteArray();
            String string = Utils.md5(bookmark.getUrl()).toUpperCase();
            AVFile file = new AVFile(string, bitMapData);
            saveKeys.add("image");
            saveValues.add(file);
        }

        saveAvObjectToCloud(BOOK_MARKS, queryKeys, queryValues, saveKeys,
                saveValues, isPushAll);
    }

    /**
     * 从服务器上删除 bookMark 数据
     *
     * @param bookmark bookmark
     */
    public void deleteBookMarkFromCloud(Bookmark bookmark) {

        // Returns when no user is signed in. Otherwise the row is removed from the server outright
        // rather than flagged with live false, and the BOOK_MARKS mark then moves to now.
        if (AVUser.getCurrentUser() == null) {
            new AVException(99999, Utils.getStringById(R.string.user_not_login));
            return;
        }

        List<String> queryKeys = new ArrayList<String>();
        List queryValues = new ArrayList();

        queryKeys.add("userId");
        queryValues.add(AVUser.getCurrentUser().getObjectId());
        queryKeys.add("url");
        queryValues.add(bookmark.getUrl());

        deleteAvObjectFromCloud(BOOK_MARKS, queryKeys, queryValues);
    }

    /**
     * 将数据库书签列表上传至服务器
     */
    public void pushAllBookMarkToCloud() {
        // Each successful save resets the BOOK_MARKS mark to -1, so the next bookmark pull that
        // starts at page 0 is unfiltered.
        List<Bookmark> bookmarks = mDBService.getAllBookmarks();
        for (int i = 0; i < bookmarks.size(); i++) {
            saveBookMarkToCloud(bookmarks.get(i), true);
        }
    }

    /**
     * 从服务器上拉去书签到本地表中
     *
     * @param pullTimeBefore 之前拉取的次数
     * @param isPullAll 是否拉取所有的bookMark
     */
    public void pullBookMarkFromCloud(int pullTimeBefore, final boolean isPullAll) {
        final int pullTimes = pullTimeBefore;
        if(AVUser.getCurrentUser() == null){
           Log.e("pull book mark","用户未登陆");
        }else{

            // Page 0 fixes the filter time for the whole chain of pages.
            if(pullTimes == 0){
                bookmarkList.clear();
                bookmarkPullSince = syncedTableAt(BOOK_MARKS);
            }

            AVQuery<AVObject> query = new AVQuery<AVObject>(BOOK_MARKS);
            query.whereEqualTo("userId" , AVUser.getCurrentUser().getObjectId());
            query.whereEqualTo("live", true);

            // Unlike other pulls there is no push-all switch: every page is filtered by the
            // BOOK_MARKS mark read at the first page, when one exists.
            query.skip(pullTimes * PULL_COUNT);
            query.limit(PULL_COUNT);
            if (bookmarkPullSince != null) {
                query.whereGreaterThan("updatedAt", bookmarkPullSince);
            }

            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(final List<AVObject> list, AVException e) {
                    if (e != null) {
                        Log.e("pull book mark","e: " + e.getLocalizedMessage());
                    } else {
                        if (list.size() > 0) {
                            // Rows are processed on a new thread, which also issues the next page
                            // request.
                            Thread thread = new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    for(int i = 0 ; i < list.size(); i++) {
                                        final Bookmark bookmark = new Bookmark();
                                        AVObject object = list.get(i);
                                        boolean live = object.getBoolean("live");
                                        Log.e("pull book mark","live: " + live);

                                        bookmark.setAppName(object.getString("appName"));
                                        bookmark.setOrderBy(object.getDouble("orderBy"));
                                        bookmark.setAppId(object.getString("appId"));
                                        bookmark.setAppIcon(object.getString("appIcon"));
                                        bookmark.setTitle(object.getString("title"));
                                        bookmark.setUrl(object.getString("url"));
                                        // The image field is set from the row's url.
                                        bookmark.setImage(object.getString("url"));

                                        if (live) {
                                            AVFile fileImage = object.getAVFile("image");
                                            // A bookmark saved without a screenshot comes back
                                            // without one.
                                            if (fileImage == null) {
                                                // Bookmarks without an image are stored at once and
                                                // the mark moves to now before the loop goes on to
                                                // the next row.
                                                DBService.getInstance(mContext).insertOrUpdateBookmark(bookmark);
                                                updateTableSyncedAt(BOOK_MARKS);
                                                continue;
                                            }
                                            // The download callback runs later, so bookmarks with
                                            // images may be stored after this loop ends and after
                                            // the next page has been requested.
                                            fileImage.getDataInBackground(new GetDataCallback() {
                                                @Override
                                                public void done(byte[] data, AVException e) {
                                                    if (e == null) {

                                                        //存入文件中成功后 保存成功
                                                        String mainDir = "img_" + Utils.md5(bookmark.getUrl()) + ".jpg";
                                                        File root = new File(Environment.getExternalStorageDirectory()
                                                                + File.separator + "Download" + File.separator
                                                                + "CloudBox" + File.separator);
                                                        if (!root.exists()) {
                                                            root.mkdirs();
                                                        }
                                                        File sdImageMainDirectory = new File(root, mainDir);

                                                        // An existing file is kept as it is, so a changed
                                                        // server image does not replace a cached one.
                                                        if(!sdImageMainDirectory.exists()){
                                                            Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,data.length);
                                                            FileOutputStream out = null;
                                                            try {
                                                                out = new FileOutputStream(sdImageMainDirectory);
                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                                out.flush();
                                                                out.close();
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }

                                                        // The bookmark is stored once its image download
                                                        // finishes, and the mark is advanced per bookmark;
                                                        // if the download fails it is stored without a
                                                        // thumbnail.
                                                        DBService.getInstance(mContext).insertOrUpdateBookmark(bookmark);
                                                        updateTableSyncedAt(BOOK_MARKS);
                                                    } else {
                                                        DBService.getInstance(mContext).insertOrUpdateBookmark(bookmark);
                                                    }
                                                }
                                            });

                                        }else{
                                            DBService.getInstance(mContext).deleteBookmark(bookmark.getUrl());
                                        }
                                    }
                                    // Only a full page of 100 triggers the next page. A short or
                                    // empty page ends the chain, and no mark update follows beyond
                                    // the per-bookmark ones.
                                    if (list.size() == PULL_COUNT) {
                                        //定量拉取
                                        pullBookMarkFromCloud(pullTimes + 1, isPullAll);
                                    }
                                }
                            });
                            thread.start();
                        }
                    }
                }
            });
        }
    }

    /** bookMark END */

    /**
     * 更新同步时间 添加为默认更新时间->> 新的更新时间
     *
     * @param updateLatestTime 最新的时间
     */
    private void updateSyncedAt(Date updateLatestTime) {
        // Stores the shared app mark as epoch milliseconds under "update_time". A null argument
        // means the current time; for example, a Date of 1000 ms stores 1000.
        SharedPreferences sp = mContext
                .getSharedPreferences("update_time",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Date date;
        if (updateLatestTime == null) {
            date = new Date();
        } else {
            date = updateLatestTime;
        }
        long unixTimestamp = date.getTime();
        editor.putLong("update_time", unixTimestamp);
        editor.commit();
    }

    /**
     * 获取默认的最新同步时间
     *
     * @return 返回最新同步时间
     */
    private Date syncedAt() {
        SharedPreferences sp = mContext
                .getSharedPreferences("update_time",
                        Context.MODE_PRIVATE);
        // -1 is the unset value written by resetSyncedAt, so it reads as null, and pulls then skip
        // the updatedAt filter.
        Long currTime = sp.getLong("update_time", -1);
        if(currTime == -1){
            return null;
        }else{
            return new Date(currTime);
        }
    }

    /**
     * Always stamps the device's current time for the table rather than the updatedAt of any
     * server row.
     */
    private void updateTableSyncedAt(String tableName) {
        Date date = new Date();
        long unixTimestamp = date.getTime();
        mEditor.putLong("update_" + tableName + "_time", unixTimestamp);
        mEditor.commit();
    }

    private Date syncedTableAt(String tableName) {
        // The key is built from the table name; for example, the Bookmarks table reads
        // "update_Bookmarks_time", and -1 reads as null.
        Long currTime = mSharedPf.getLong("update_"+ tableName + "_time", -1);
        if(currTime == -1){
            return null;
        }else{
            return new Date(currTime);
        }
    }

    /**
     * Clears the shared app mark so the next incremental app pull fetches every live row.
     */
    public void resetSyncedAt() {
        mEditor.putLong("update_time", -1);
        mEditor.commit();
    }

    /**
     * Clears one table's mark, so the next pull of that table runs without the updatedAt filter.
     */
    public void resetTableSyncedAt(String tableName) {
        mEditor.putLong("update_" + tableName + "_time", -1);
        mEditor.commit();
    }
}
