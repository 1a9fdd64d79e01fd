/*
 * Walks one app from its store row through its detail page. It is added to the local database and
 * the main screen's desktop, rated against the stub store, and tipped; the payment's unpaid answer
 * must be reported in a snackbar. storeRating reads the app's record straight from the store over
 * HTTP, so the test sees the rating the server holds, and tapStars turns a star number into a
 * touch on the RatingBar. The steps build on each other: one detail activity serves them all, and
 * the payment check depends on which activities were started before it.
 */
package com.lantevia.android.store;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVUser;
import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.webAppDetail.views.WebAppDetailActivity;
import com.lantevia.android.functions.webAppStoreMain.views.WebAppStoreActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.stubserver.StubServers;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;
import com.nispok.snackbar.SnackbarManager;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.lantevia.android.store.StoreTestSupport.adapter;
import static com.lantevia.android.store.StoreTestSupport.described;
import static com.lantevia.android.store.StoreTestSupport.list;
import static com.lantevia.android.store.StoreTestSupport.page;
import static com.lantevia.android.store.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An app's page, opened from its row in the store: it is added to the desktop and opened, rated (the
 * store's average changes), and its author tipped: the payment answers unpaid, which the page reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
    }

    /**
     * Fetches mStoreHost plus the id and reads the whole reply as one token, since the \A
     * delimiter matches only at the start of input; then it returns the integer "rating" field
     * inside the "app" object.
     */
    static int storeRating(String id) throws Exception {
        try (InputStream in = new URL(VersionConfiguration.mStoreHost + id).openStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("app").getIntValue("rating");
        }
    }

    /** A tap on the middle of the bar's n-th star (of five). */
    static void tapStars(RatingBar bar, int n) {
        // Left padding plus the drawable width times (n - 0.5) / 5: with no padding and a width of
        // 200, n = 4 gives 200 × 3.5 / 5 = 140, the middle of the fourth star; y is the bar's
        // vertical middle.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (n - 0.5f) / 5f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make one tap, which the
        // RatingBar turns into a rating of n.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void addOpenRateAndTipFromTheAppsPage() throws Exception {
        WebAppStoreActivity store = Robolectric.buildActivity(WebAppStoreActivity.class).setup().get();
        ListView home = list(page(store, 1));
        final WebAppAdapter homeAdapter = adapter(home);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return homeAdapter.getWebAppsSize() > 0;
            }
        });
        // Banner rows plus topic rows is the count of adapter positions before the first app.
        int row = homeAdapter.getBannersCount() + homeAdapter.getTopicSize();
        // The extra 1 skips the list view's header, so this clicks the first app row; its app is
        // expected to be Block Drop.
        home.performItemClick(null, row + 1, row + 1);
        Intent started = shadowOf(store).getNextStartedActivity();
        WebApp app = started.getParcelableExtra(WebAppDetailActivity.EXTRAS_WEB_APP);
        assertEquals("Block Drop", app.getName());

        // The detail page is built from the started intent, so it reads the app from the parceled
        // extra.
        final WebAppDetailActivity detail = Robolectric.buildActivity(WebAppDetailActivity.class, started).setup().get();
        assertEquals("Mira Hale", ((TextView) detail.findViewById(R.id.author)).getText().toString());

        // Add, then the same button opens the stored app on the main screen.
        ButtonRectangle add = (ButtonRectangle) detail.findViewById(R.id.web_app_detail_add);
        add.performClick();
        // The add stores the app under its store id, app01, with type "web".
        MineApp stored = DBService.getInstance(RuntimeEnvironment.getApplication()).getAppById("app01");
        assertEquals("web", stored.getType());
        assertEquals(detail.getString(R.string.open), add.getText());
        // Once the app is stored, the second click on the same button opens it: MainActivity is
        // started with the MineApp in "extras_web_app" and CLEAR_TOP set.
        add.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("app01", ((MineApp) open.getParcelableExtra("extras_web_app")).getId());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The main page has it on its desktop.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return described(main.findViewById(R.id.mWorkSpace), "Block Drop") != null;
            }
        });

        // 45 points from 10 ratings (4.5, shown as 5); a 4 makes it 49 from 11 (4).
        assertEquals(5, storeRating("app01"));
        // Taps the fourth star; the rating reaches the store in the background, so the store is
        // polled until it answers 4.
        tapStars((RatingBar) detail.findViewById(R.id.ratingBar), 4);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return storeRating("app01") == 4;
            }
        });
        // The locally stored app's rank is updated to the same 4.
        assertEquals(4, DBService.getInstance(RuntimeEnvironment.getApplication()).getAppById("app01").getRank());

        // Tip 8 yuan as a signed-in user: the order goes to the store, the payment answers unpaid.
        AVUser user = new AVUser();
        user.setUsername("tipper");
        user.setPassword("secret");
        // The sign-up is started with no callback and is not waited for; the test goes straight on
        // to the tip buttons.
        user.signUpInBackground(null);
        // The pay icon opens the tip choices, then the 8-yuan button places the order.
        detail.findViewById(R.id.web_app_detail_pay_iv).performClick();
        detail.findViewById(R.id.web_app_detail_award_8_yuan_btn).performClick();
        final ShadowActivity shadow = shadowOf(detail);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The latest start: the detail and main pages were started before it.
                return PaymentActivity.class.getName().equals(
                        shadow.peekNextStartedActivityForResult().intent.getComponent().getClassName());
            }
        });
        // Takes the payment start off the queue that the wait above only peeked at.
        ShadowActivity.IntentForResult payment = shadow.getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        String charge = payment.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        // 8 yuan is sent as 800, so the charge amount is in hundredths of a yuan.
        assertEquals(800, JSON.parseObject(charge).getIntValue("amount"));
        // The payment activity is only created, not resumed; its result code and intent are then
        // handed back to the detail page as the answer to its request.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, payment.intent).create().get();
        shadow.receiveResult(payment.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The unpaid answer must end in a snackbar showing the award_cancel text.
                return detail.getString(R.string.award_cancel).equals(SnackbarManager.getCurrentSnackbar().getText().toString());
            }
        });
    }
}
