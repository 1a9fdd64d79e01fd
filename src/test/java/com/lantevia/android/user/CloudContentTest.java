/*
 * Tests of content that every install pulls from the cloud backend: ad rules, blocked resources
 * and campaign apps. Each test saves rows with the AVOS cloud SDK and then triggers a pull, either
 * directly or by starting MainActivity. It polls until the static results in AdRulesOperator or
 * BlockedResources, or the local database, show the rows. Both the ad-rule and blocked-resource
 * tests save a second row after the first pull and pull again, checking that later rows are picked
 * up.
 */
package com.lantevia.android.user;

import com.avos.avoscloud.AVObject;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.utils.AdRulesOperator;
import com.lantevia.android.utils.BlockedResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.lantevia.android.user.UserTestSupport.context;
import static com.lantevia.android.user.UserTestSupport.save;
import static com.lantevia.android.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Content the cloud hands to every install: ad rules, blocked resources and campaign apps. */
@RunWith(RobolectricTestRunner.class)
public class CloudContentTest {

    @Before
    public void fresh() throws Exception {
        UserTestSupport.freshSingletons();
    }

    /**
     * Only the domain and platform vary between rules. The platform decides whether an Android
     * install keeps the rule.
     */
    private static AVObject adRule(String domain, String platform) {
        AVObject rule = new AVObject("AdRules");
        rule.put("action", "hide");
        rule.put("domain", domain);
        rule.put("index", 0);
        rule.put("platform", platform);
        rule.put("selector", "banner");
        rule.put("type", "class");
        return rule;
    }

    private static AVObject blocked(String regex) {
        AVObject o = new AVObject("BlockedResources");
        o.put("regex", regex);
        return o;
    }

    @Test
    public void adRulesForAndroidBuildTheScriptAndLaterRulesFollow() throws Exception {
        // Three rules are saved: Android only, both platforms, and iOS only. Only the first two
        // should reach the script.
        save(adRule("first.example", "android"));
        save(adRule("both.example", "both"));
        save(adRule("ios.example", "ios"));
        AdRulesOperator.updateAdRules(context());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AdRulesOperator.getAdRulesString().contains("both.example");
            }
        });
        assertTrue(AdRulesOperator.hasJsCodeBody);
        // The domain appears quoted, as a string literal inside the script.
        assertTrue(AdRulesOperator.getAdRulesString().contains("\"first.example\""));
        assertFalse(AdRulesOperator.getAdRulesString().contains("ios.example"));

        // A short pause means the next row is saved strictly after the first pull has run.
        Thread.sleep(5);
        save(adRule("later.example", "android"));
        AdRulesOperator.updateAdRules(context());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AdRulesOperator.getAdRulesString().contains("later.example");
            }
        });
        // 3 is first, both and later. The iOS rule was never stored.
        assertEquals(3, DBService.getInstance(context()).getAllAdRules().size());
    }

    @Test
    public void blockedResourcesBuildTheRegexAndLaterOnesFollow() throws Exception {
        save(blocked("ads.example/banner.js"));
        BlockedResources.pullBlockedResources(context());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BlockedResources.BlockedResourcesRegex.contains("ads");
            }
        });
        // The stored regex has no leading wildcard, so ".*" is prepended to match it anywhere in a
        // URL.
        assertTrue("http://ads.example/banner.js".matches(".*" + BlockedResources.BlockedResourcesRegex));
        // The "x" in place of the dot does not match, which shows the dot in the saved value was
        // escaped to a literal.
        assertFalse("http://adsxexample/banner.js".matches(".*" + BlockedResources.BlockedResourcesRegex));

        Thread.sleep(5);
        save(blocked("track.example"));
        BlockedResources.pullBlockedResources(context());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BlockedResources.BlockedResourcesRegex.contains("track");
            }
        });
        // Both entries are joined by "|" in one group, with dots escaped and ".*" appended.
        assertEquals("(ads\\.example/banner\\.js|track\\.example).*", BlockedResources.BlockedResourcesRegex);
    }

    @Test
    public void campaignAppsForAndroidReachTheDesktop() throws Exception {
        AVObject app = new AVObject("CampaignApps");
        app.put("appId", "campaign1");
        app.put("name", "Campaign");
        app.put("author", "Lantevia");
        app.put("url", "http://127.0.0.1/campaign");
        app.put("icon_url", "");
        // One campaign lists both platforms and the other only iOS. Only the first should reach
        // the desktop.
        app.put("platforms", Arrays.asList("android", "ios"));
        save(app);
        AVObject other = new AVObject("CampaignApps");
        other.put("appId", "campaign2");
        other.put("name", "Not for Android");
        other.put("url", "http://127.0.0.1/other");
        other.put("platforms", Arrays.asList("ios"));
        save(other);

        Robolectric.setupActivity(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DBService.getInstance(context()).getAppById("campaign1") != null;
            }
        });
        // settle gives a late write of the iOS-only app time to appear before the test asserts
        // that it did not.
        UserTestSupport.settle();
        assertEquals(null, DBService.getInstance(context()).getAppById("campaign2"));
    }

    @Test
    public void campaignAppsBeyondOnePullArriveWithTheNextStart() throws Exception {
        // 120 rows are saved. After the first start, the test waits only for campaign99. The rest,
        // up to campaign119, are expected after the second start.
        for (int i = 0; i < 120; i++) {
            AVObject app = new AVObject("CampaignApps");
            app.put("appId", "campaign" + i);
            app.put("name", "Campaign " + i);
            app.put("url", "http://127.0.0.1/campaign" + i);
            app.saveInBackground();
        }
        // saveInBackground returns at once, so settle lets the 120 saves reach the cloud before
        // the first pull.
        UserTestSupport.settle();
        Robolectric.setupActivity(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DBService.getInstance(context()).getAppById("campaign99") != null;
            }
        });

        Robolectric.setupActivity(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DBService.getInstance(context()).getAppById("campaign119") != null;
            }
        });
    }
}
