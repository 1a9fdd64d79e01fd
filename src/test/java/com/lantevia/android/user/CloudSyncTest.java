/*
 * Tests of cloud sync for a signed-in user. Each test signs up a user, which also logs them in,
 * and seeds cloud rows with save. It then changes the local database or calls a CloudSyncer pull
 * directly with (0, true). The helper cloud(className, field, value) queries the backend, and
 * tests poll it until the row counts match. Local writes made while a user is logged in are pushed
 * to the cloud. After logOut, nothing is pushed, and logging in as a different user starts from
 * that user's cloud data.
 */
package com.lantevia.android.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.lantevia.android.R;
import com.lantevia.android.functions.user.dataHandler.CloudSyncer;
import com.lantevia.android.functions.user.views.UserActivity;
import com.lantevia.android.greendao.Bookmark;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.PageInfo;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

import static com.lantevia.android.user.UserTestSupport.cloud;
import static com.lantevia.android.user.UserTestSupport.context;
import static com.lantevia.android.user.UserTestSupport.logsIn;
import static com.lantevia.android.user.UserTestSupport.save;
import static com.lantevia.android.user.UserTestSupport.settle;
import static com.lantevia.android.user.UserTestSupport.signUp;
import static com.lantevia.android.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Cloud sync: the login sync (push, then pull), changes written through while logged in (deletions
 * included), and the rules the pulls and the merge rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    /**
     * The two URLs keep rows that started on this install apart from rows that started in the
     * cloud.
     */
    private static final String LOCAL_URL = "http://127.0.0.1/local";
    private static final String CLOUD_URL = "http://127.0.0.1/cloud";

    private DBService db;

    @Before
    public void fresh() throws Exception {
        UserTestSupport.freshSingletons();
        db = DBService.getInstance(context());
    }

    /**
     * The live flag being false marks a row as deleted by another install.
     */
    private static AVObject bookmark(String userId, String url, String title) {
        AVObject b = new AVObject(CloudSyncer.BOOK_MARKS);
        b.put("userId", userId);
        b.put("url", url);
        b.put("title", title);
        b.put("appId", "cloudApp");
        b.put("appName", "Cloud app");
        b.put("appIcon", "");
        b.put("orderBy", 0.0);
        b.put("live", true);
        return b;
    }

    private static AVObject flow(String userId, String id, boolean live) {
        AVObject f = new AVObject(CloudSyncer.WEB_FLOWS);
        f.put("userId", userId);
        f.put("webFlowId", id);
        // The flow's id is embedded in its JSON, so a pulled flow's content can be matched to the
        // row it came from.
        f.put("jsonString", "{\"name\":\"" + id + "\"}");
        f.put("orderBy", 1.0);
        f.put("live", live);
        return f;
    }

    /**
     * Drives the real login screen rather than logging in through the SDK, so the login sync under
     * test is the one the screen starts.
     */
    private static void logInOnScreen(String phone, String password) throws Exception {
        final UserActivity a = Robolectric.setupActivity(UserActivity.class);
        ((EditText) a.findViewById(R.id.login_user_phone_text)).setText(phone);
        ((EditText) a.findViewById(R.id.login_user_pwd_text)).setText(password);
        a.findViewById(R.id.login_user_login_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The user-info view exists only once the screen has switched to the logged-in
                // layout, so finding it means the login finished.
                return a.findViewById(R.id.user_info_phone_text) != null;
            }
        });
    }

    @Test
    public void loginPushesThisInstallsDataAndBringsBackTheCloudCopy() throws Exception {
        // The new user's objectId is the userId stored on every cloud row.
        final String uid = signUp("13700000001", "secret1").getObjectId();
        // another install of this user already saved a bookmark, an app and a flow
        save(bookmark(uid, CLOUD_URL, "Cloud page"));
        AVObject app = new AVObject(CloudSyncer.WEB_APPS);
        app.put("userId", uid);
        app.put("appId", "cloudApp");
        app.put("name", "Cloud app");
        app.put("url", CLOUD_URL);
        app.put("live", true);
        app.put("orderBy", 0.0);
        app.put("pageOrderBy", 0.0);
        save(app);
        save(flow(uid, "cloudFlow", true));
        // The user logs out before the local inserts, so those inserts are not pushed until the
        // login under test.
        AVUser.logOut();
        // this install has data of its own from before the login
        db.insertApp(new MineApp("localApp", "Local app", "", LOCAL_URL, "", "", "web"));
        db.insertBookmark(new Bookmark(LOCAL_URL, "Local page", "", "localApp", "Local app", "", 0));
        db.insertWebFlow(new WebFlow("localFlow", "{}", null));

        logInOnScreen("13700000001", "secret1");
        // Each cloud table must end with 2 rows: the row already there plus the row pushed from
        // this install. Locally, every cloud row must be present.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return db.getBookmark(CLOUD_URL) != null && db.getAppById("cloudApp") != null
                        && db.getWebFlowById("cloudFlow") != null
                        && cloud(CloudSyncer.BOOK_MARKS, "userId", uid).size() == 2
                        && cloud(CloudSyncer.WEB_APPS, "userId", uid).size() == 2
                        && cloud(CloudSyncer.WEB_FLOWS, "userId", uid).size() == 2;
            }
        });
        // The cloud bookmark keeps its title and the local one arrives with its own, so neither
        // copy overwrote the other.
        assertEquals("Cloud page", db.getBookmark(CLOUD_URL).getTitle());
        assertEquals("Local page", cloud(CloudSyncer.BOOK_MARKS, "url", LOCAL_URL).get(0).getString("title"));
    }

    @Test
    public void changesWhileLoggedInReachTheCloudDeletionsToo() throws Exception {
        final String uid = signUp("13700000002", "secret2").getObjectId();
        Bookmark bookmark = new Bookmark(LOCAL_URL, "Local page", "", "localApp", "Local app", "", 0);
        db.insertBookmark(bookmark);
        waitFor(rows(CloudSyncer.BOOK_MARKS, uid, 1));
        bookmark.setTitle("Renamed");
        db.updateBookmark(bookmark);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The rename is checked on the user's single cloud bookmark row, which shows an
                // update reaches the cloud the same way an insert does.
                return "Renamed".equals(cloud(CloudSyncer.BOOK_MARKS, "userId", uid).get(0).getString("title"));
            }
        });
        db.deleteBookmark(LOCAL_URL);
        waitFor(rows(CloudSyncer.BOOK_MARKS, uid, 0));

        MineApp app = new MineApp("localApp", "Local app", "", LOCAL_URL, "", "", "web");
        db.insertApp(app);
        waitFor(rows(CloudSyncer.WEB_APPS, uid, 1));
        db.deleteApp(app);
        waitFor(rows(CloudSyncer.WEB_APPS, uid, 0));

        PageInfo page = new PageInfo(7.0, "Seventh");
        db.insertPageInfo(page);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Page infos carry no userId, so they are looked up by their pageOrderBy value, 7.
                return cloud(CloudSyncer.PAGE_INFOS, "pageOrderBy", 7).size() == 1;
            }
        });
        db.deletePage(page);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return cloud(CloudSyncer.PAGE_INFOS, "pageOrderBy", 7).isEmpty();
            }
        });

        db.insertWebFlow(new WebFlow("localFlow", "{}", null));
        waitFor(rows(CloudSyncer.WEB_FLOWS, uid, 1));
        db.deleteWebFlowById("localFlow");
        waitFor(rows(CloudSyncer.WEB_FLOWS, uid, 0));

        // logged out, changes stay on this install
        AVUser.logOut();
        db.insertBookmark(new Bookmark(CLOUD_URL, "Offline", "", "", "", "", 0));
        settle();
        // The query has no filter and expects no rows. The earlier bookmark was removed, and the
        // offline insert was never sent.
        assertTrue(cloud(CloudSyncer.BOOK_MARKS, null, null).isEmpty());
    }

    @Test
    public void pullBringsBackEveryLiveBookmarkWithOrWithoutScreenshot() throws Exception {
        String uid = signUp("13700000003", "secret3").getObjectId();
        save(bookmark(uid, CLOUD_URL, "No screenshot"));
        // A 4×4 red PNG stands in for a screenshot. It is stored under the upper-case md5 of the
        // page's URL.
        Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        AVObject withShot = bookmark(uid, LOCAL_URL, "With screenshot");
        withShot.put("image", new AVFile(Utils.md5(LOCAL_URL).toUpperCase(), png.toByteArray()));
        save(withShot);
        AVObject gone = bookmark(uid, "http://127.0.0.1/gone", "Deleted elsewhere");
        gone.put("live", false);
        save(gone);

        CloudSyncer.getInstance(context()).pullBookMarkFromCloud(0, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 2 is the two live bookmarks. The one marked not live is skipped.
                return db.getAllBookmarks().size() == 2;
            }
        });
        assertEquals("No screenshot", db.getBookmark(CLOUD_URL).getTitle());
        assertNull(db.getBookmark("http://127.0.0.1/gone"));
        // The pulled screenshot is written under external storage as a .jpg, named with the
        // lower-case md5 of the URL.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/CloudBox/img_" + Utils.md5(LOCAL_URL) + ".jpg");
        assertTrue(file.length() > 0);
    }

    @Test
    public void anotherUserOnThisInstallStartsFromTheirOwnCloudData() throws Exception {
        final String first = signUp("13700000004", "secret4").getObjectId();
        db.insertBookmark(new Bookmark(LOCAL_URL, "First's page", "", "", "", "", 0));
        waitFor(rows(CloudSyncer.BOOK_MARKS, first, 1));
        // the first user logs out (the account screen keeps the id of the last user)
        context().getSharedPreferences("userId", 0).edit().putString("userId", first).commit();
        AVUser.logOut();
        final String second = signUp("13700000005", "secret5").getObjectId();
        save(bookmark(second, CLOUD_URL, "Second's page"));
        AVUser.logOut();

        logInOnScreen("13700000005", "secret5");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db.getBookmark(CLOUD_URL) != null;
            }
        });
        settle();
        // The first user's bookmark is gone from this install, and the second user's cloud still
        // has only its own row. The local data was dropped, not merged into the new account.
        assertNull(db.getBookmark(LOCAL_URL));
        assertEquals(1, cloud(CloudSyncer.BOOK_MARKS, "userId", second).size());
        assertTrue(logsIn("13700000004", "secret4"));
        // The first user's cloud row is untouched by the second user's login.
        assertEquals(1, cloud(CloudSyncer.BOOK_MARKS, "userId", first).size());
    }

    @Test
    public void flowPullReadsEveryPageAndRemovesFlowsDeletedElsewhere() throws Exception {
        String uid = signUp("13700000006", "secret6").getObjectId();
        // 120 flows are more than a single pull page holds, so the pull must keep reading pages to
        // get them all.
        for (int i = 0; i < 120; i++) {
            flow(uid, "flow" + i, true).saveInBackground();
        }
        // The user is logged in, so this local flow is pushed to the cloud. settle waits for it
        // and the 120 saves to finish before the flow is looked up there.
        db.insertWebFlow(new WebFlow("gone", "{}", null));
        settle();
        // another install marks that flow deleted
        AVObject gone = cloud(CloudSyncer.WEB_FLOWS, "webFlowId", "gone").get(0);
        gone.put("live", false);
        save(gone);

        CloudSyncer.getInstance(context()).pullWebFlowFromCloud(0, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // All 120 cloud flows are written locally, and the flow marked not live is deleted
                // locally.
                return db.getAllWebFlows().size() == 120 && db.getWebFlowById("gone") == null;
            }
        });
        // The last flow's JSON is checked because it comes from a later page than the first.
        assertEquals("{\"name\":\"flow119\"}", db.getWebFlowById("flow119").getJsonString());
    }

    @Test
    public void bookmarkPullReadsEveryPage() throws Exception {
        String uid = signUp("13700000007", "secret7").getObjectId();
        for (int i = 0; i < 120; i++) {
            bookmark(uid, "http://127.0.0.1/page" + i, "Page " + i).saveInBackground();
        }
        settle();

        CloudSyncer.getInstance(context()).pullBookMarkFromCloud(0, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db.getAllBookmarks().size() == 120;
            }
        });
    }

    @Test
    public void appPullOfExactlyOneFullPageIsWritten() throws Exception {
        String uid = signUp("13700000008", "secret8").getObjectId();
        // Exactly 100 apps are saved. The first and last are checked to show that a pull ending on
        // a full page still writes its rows.
        for (int i = 0; i < 100; i++) {
            AVObject app = new AVObject(CloudSyncer.WEB_APPS);
            app.put("userId", uid);
            app.put("appId", "cloudApp" + i);
            app.put("name", "Cloud app " + i);
            app.put("url", CLOUD_URL + i);
            app.put("live", true);
            app.put("orderBy", (double) i);
            app.put("pageOrderBy", 0.0);
            app.saveInBackground();
        }
        settle();

        CloudSyncer.getInstance(context()).pullAppFromCloud(0, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db.getAppById("cloudApp0") != null && db.getAppById("cloudApp99") != null;
            }
        });
    }

    /**
     * Builds a poll condition that holds when the user has exactly count rows in the given cloud
     * class.
     */
    private static Callable<Boolean> rows(final String className, final String uid, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return cloud(className, "userId", uid).size() == count;
            }
        };
    }
}
