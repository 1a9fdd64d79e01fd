/*
 * Drives each user-account screen under Robolectric the way a user would. Each test types into the
 * screen's fields and clicks its buttons, then pumps the main looper with settle or waitFor until
 * the asynchronous cloud callbacks have landed. Outcomes are checked on the screen, through the
 * current AVUser, and by logging in again with logsIn. The servers start once per class, and the
 * DBService and CloudSyncer singletons are cleared before every test. Each test signs up its own
 * phone number, so accounts created by earlier tests in the class never meet it.
 */
package com.lantevia.android.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LocalCloud;
import com.lantevia.android.R;
import com.lantevia.android.functions.user.views.UserActivity;
import com.lantevia.android.functions.user.views.UserBindMailActivity;
import com.lantevia.android.functions.user.views.UserChangeMailActivity;
import com.lantevia.android.functions.user.views.UserChangePhoneActivity;
import com.lantevia.android.functions.user.views.UserChangePwdActivity;
import com.lantevia.android.functions.user.views.UserFindPwdActivity;
import com.lantevia.android.functions.user.views.UserRegisterActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.stubserver.StubServers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.lantevia.android.user.UserTestSupport.context;
import static com.lantevia.android.user.UserTestSupport.logsIn;
import static com.lantevia.android.user.UserTestSupport.settle;
import static com.lantevia.android.user.UserTestSupport.signUp;
import static com.lantevia.android.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each through its screen as a user drives it: register with an SMS code, log in,
 * the account screen and log out, reset, change password, phone and mail, bind a mail address.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    /**
     * Runs once before any test in the class, so every test talks to the same running servers.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    /**
     * Runs before every test; Robolectric gives each test a new application, and a singleton still
     * holding the previous one would work against a context that no longer belongs to the test.
     */
    @Before
    public void fresh() throws Exception {
        UserTestSupport.freshSingletons();
    }

    /**
     * Assumes the id names an EditText on this activity; a different view type or a missing id
     * throws instead of typing.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView's current text as a String, so it can be compared with string resources
     * shown as error or status messages.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registerWithPhoneAndSmsCode() throws Exception {
        // setupActivity runs create, start and resume, so the screen's click listeners are wired
        // before anything is typed.
        final UserRegisterActivity a = Robolectric.setupActivity(UserRegisterActivity.class);
        type(a, R.id.register_user_phone_text, "13800000001");
        type(a, R.id.register_user_pwd_text, "secret1");
        // Requesting the code is asynchronous; settle pumps the looper long enough for the request
        // to reach the server, after which LocalCloud.smsCodeOf returns the code issued for that
        // number.
        a.findViewById(R.id.register_user_get_code_button).performClick();
        settle();
        String code = LocalCloud.smsCodeOf("13800000001");
        assertNotNull(code);

        // Picks a code that always differs from the issued one: if the server issued 000000 the
        // test types 111111, otherwise 000000, so the rejection path runs without relying on
        // chance.
        type(a, R.id.register_user_code_text, "000000".equals(code) ? "111111" : "000000");
        a.findViewById(R.id.register_user_register_button).performClick();
        // settle rather than waitFor, because the check is that nothing happens: no user becomes
        // current and the invalid captcha message is shown.
        settle();
        assertNull("a wrong code creates no account", AVUser.getCurrentUser());
        assertEquals(a.getString(R.string.invalid_captcha), text(a, R.id.register_check_user_info));

        type(a, R.id.register_user_code_text, code);
        a.findViewById(R.id.register_user_register_button).performClick();
        // The register screen signals success by finishing itself; waitFor polls that for up to
        // five seconds.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        AVUser user = AVUser.getCurrentUser();
        assertEquals("13800000001", user.getMobilePhoneNumber());
        // The new user's objectId must also be stored in the "userId" preferences file under the
        // key "userId", opened in mode 0 (private).
        assertEquals(user.getObjectId(), context().getSharedPreferences("userId", 0).getString("userId", null));
        // Once finished, the register screen must have started UserActivity;
        // getNextStartedActivity takes that intent from the shadow's queue.
        assertEquals(UserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginByPhoneShowsTheAccountWithItsApps() throws Exception {
        // Creates the account, then logs out so that UserActivity shows its login form rather than
        // the account view.
        signUp("13800000002", "secret2");
        AVUser.logOut();
        // Puts one app in the local database before the screen opens, so the list built after
        // login has something to show.
        DBService.getInstance(context()).insertApp(new MineApp("app1", "First app", "", "http://127.0.0.1/a", "", "", "web"));

        final UserActivity a = Robolectric.setupActivity(UserActivity.class);
        type(a, R.id.login_user_phone_text, "13800000002");
        type(a, R.id.login_user_pwd_text, "wrong-pw");
        a.findViewById(R.id.login_user_login_button).performClick();
        // A wrong password leaves no current user and puts the user_name_or_pwd_err text into
        // check_user_info.
        settle();
        assertNull(AVUser.getCurrentUser());
        assertEquals(a.getString(R.string.user_name_or_pwd_err), text(a, R.id.check_user_info));

        type(a, R.id.login_user_pwd_text, "secret2");
        a.findViewById(R.id.login_user_login_button).performClick();
        // The phone text view exists only once the screen has switched to its account layout, so
        // its presence marks a completed login.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.user_info_phone_text) != null;
            }
        });
        assertEquals("13800000002", text(a, R.id.user_info_phone_text));
        ListView list = (ListView) a.findViewById(R.id.user_info_app_list_view);
        // header + the installed app + footer
        assertEquals(3, list.getAdapter().getCount());
        // The installed app sits at position 1, right after the header item.
        assertEquals("First app", ((MineApp) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void logoutFromTheAccountScreen() throws Exception {
        // signUp leaves the user logged in, so UserActivity opens straight onto the account view.
        AVUser user = signUp("13800000003", "secret3");
        UserActivity a = Robolectric.setupActivity(UserActivity.class);
        assertEquals("13800000003", text(a, R.id.user_info_phone_text));

        // Logout takes effect within the click itself: no looper pumping is needed before the
        // current user is gone and the screen is finishing.
        a.findViewById(R.id.user_info_logout_button).performClick();
        assertNull(AVUser.getCurrentUser());
        assertTrue(a.isFinishing());
        // The stored userId outlives the logout; only the session is cleared.
        assertEquals(user.getObjectId(), context().getSharedPreferences("userId", 0).getString("userId", null));
    }

    @Test
    public void resetPasswordWithSmsCodeAtTheServer() throws Exception {
        signUp("13800000004", "secret4");
        // The reset runs with nobody logged in, as it would for a user who has forgotten the
        // password.
        AVUser.logOut();
        final UserFindPwdActivity a = Robolectric.setupActivity(UserFindPwdActivity.class);
        type(a, R.id.user_find_pwd_phone_et, "13800000004");
        a.findViewById(R.id.user_find_pwd_get_code_btn).performClick();
        settle();
        type(a, R.id.user_find_pwd_code_et, LocalCloud.smsCodeOf("13800000004"));
        type(a, R.id.user_find_pwd_pwd_et, "newpass4");
        // On success the screen shows update_successfully in its status text and finishes.
        a.findViewById(R.id.user_find_pwd_find_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(a.getString(R.string.update_successfully), text(a, R.id.user_find_pwd_check_info_tv));
        // Checked at the server: the new password logs in and the old one is refused.
        assertTrue(logsIn("13800000004", "newpass4"));
        assertFalse(logsIn("13800000004", "secret4"));
    }

    @Test
    public void changePasswordLogsOut() throws Exception {
        signUp("13800000005", "secret5");
        final UserChangePwdActivity a = Robolectric.setupActivity(UserChangePwdActivity.class);
        type(a, R.id.user_change_pwd_old_pwd_et, "secret5");
        type(a, R.id.user_change_pwd_new_pwd_et, "newpass5");
        a.findViewById(R.id.user_change_pwd_change_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // Changing the password ends the session, so the new password has to be used for a fresh
        // login.
        assertNull(AVUser.getCurrentUser());
        assertTrue(logsIn("13800000005", "newpass5"));
    }

    @Test
    public void changePhoneNumberWithSmsCode() throws Exception {
        signUp("13800000006", "secret6");
        final UserChangePhoneActivity a = Robolectric.setupActivity(UserChangePhoneActivity.class);
        // The current password is entered together with the new number, and the SMS code goes to
        // the new number, which is why the code is read for 13900000006.
        type(a, R.id.user_change_phone_pwd_et, "secret6");
        type(a, R.id.user_change_phone_phone_et, "13900000006");
        a.findViewById(R.id.user_change_phone_get_code_btn).performClick();
        settle();
        type(a, R.id.user_change_phone_code_et, LocalCloud.smsCodeOf("13900000006"));
        a.findViewById(R.id.user_change_phone_change_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // The change ends the session; afterwards the new number logs in with the unchanged
        // password and the old number no longer does.
        assertNull(AVUser.getCurrentUser());
        assertTrue(logsIn("13900000006", "secret6"));
        assertFalse(logsIn("13800000006", "secret6"));
    }

    @Test
    public void changeMailChecksThePassword() throws Exception {
        signUp("13800000007", "secret7");
        final UserChangeMailActivity a = Robolectric.setupActivity(UserChangeMailActivity.class);
        type(a, R.id.user_change_mail_pwd_et, "secret7");
        type(a, R.id.user_change_mail_mail_et, "seven@example.org");
        a.findViewById(R.id.user_change_mail_change_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // The mail change also ends the session; after logging back in, the current user reports
        // the new address.
        assertNull(AVUser.getCurrentUser());
        assertTrue(logsIn("13800000007", "secret7"));
        assertEquals("seven@example.org", AVUser.getCurrentUser().getEmail());
    }

    @Test
    public void bindMailThenTheAccountOffersToResendUntilVerified() throws Exception {
        // The user is kept so its objectId can mark the mail verified later.
        AVUser user = signUp("13800000008", "secret8");
        final UserBindMailActivity a = Robolectric.setupActivity(UserBindMailActivity.class);
        type(a, R.id.user_bind_mail_mail_et, "eight@example.org");
        // Binding keeps the session, unlike the change screens, so the current user's mail can be
        // read right after the screen finishes.
        a.findViewById(R.id.user_bind_mail_change_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("eight@example.org", AVUser.getCurrentUser().getEmail());

        UserActivity account = Robolectric.setupActivity(UserActivity.class);
        // settle lets the account screen's asynchronous state come back before its views are
        // checked.
        settle();
        // While the address is unverified, the resend-mail row is visible and the address is
        // shown.
        assertEquals(View.VISIBLE, account.findViewById(R.id.user_info_get_mail_ripple).getVisibility());
        assertEquals("eight@example.org", text(account, R.id.user_info_mail_text_view));

        // Marks the mail verified in LocalCloud; a new UserActivity is set up because the first
        // one has already rendered its state.
        LocalCloud.setEmailVerified(user.getObjectId(), true);
        account = Robolectric.setupActivity(UserActivity.class);
        settle();
        assertEquals(View.GONE, account.findViewById(R.id.user_info_get_mail_ripple).getVisibility());
    }
}
