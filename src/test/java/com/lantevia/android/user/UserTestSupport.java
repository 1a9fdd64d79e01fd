/*
 * Turns the cloud SDK's callback-based calls into blocking steps for tests. Each helper starts a
 * background call and lets its callback write into a one-element array. waitFor then pumps the
 * Robolectric main looper until that array changes, or fails the test after five seconds. settle
 * pumps for a fixed time with no condition. freshSingletons must run before each test because
 * DBService and CloudSyncer hold static state. signUp and logsIn leave the resulting user as the
 * current one, which later AVUser.getCurrentUser calls depend on.
 */
package com.lantevia.android.user;

import android.content.Context;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import com.lantevia.android.functions.user.dataHandler.CloudSyncer;
import com.lantevia.android.greendao.DBService;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the cloud stand-in's callbacks, fresh singletons per test, and a signed-up user. */
final class UserTestSupport {

    /**
     * Not instantiable; every member is static.
     */
    private UserTestSupport() {
    }

    /** DBService and CloudSyncer keep the first application's context for the process; each test has a new one. */
    static void freshSingletons() throws Exception {
        set(DBService.class, "instance", null);
        set(CloudSyncer.class, "instance", null);
        set(CloudSyncer.class, "mContext", null);
    }

    /**
     * Writes a static field by reflection, bypassing private access; the null target works only
     * for static fields, and a wrong name throws NoSuchFieldException.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * This test's Robolectric application; a new one exists for each test, which is why the
     * singletons are reset.
     */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (callbacks, delayed posts) until the condition holds; pulls also run on threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Five seconds of wall time in all. Each round idles the main looper by 300 ms of looper
        // time, checks the condition, then sleeps 20 ms of real time so background threads can
        // progress.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets pending work finish, for checks that nothing more happens. */
    static void settle() throws Exception {
        // Fixed at 15 rounds, about 4.5 s of looper time and 300 ms of real sleep; used where a
        // test asserts that nothing more happens.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Thread.sleep(20);
        }
    }

    /** Signs up phone/password in the cloud and leaves that user logged in. */
    static AVUser signUp(String phone, String password) throws Exception {
        // One-element arrays let the anonymous callback hand results back, since captured locals
        // must be final.
        final AVException[] error = {null};
        final boolean[] done = {false};
        AVUser user = new AVUser();
        // The phone number doubles as the username.
        user.setUsername(phone);
        user.setMobilePhoneNumber(phone);
        user.setPassword(password);
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
                error[0] = e;
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        // Any sign-up error fails the test; otherwise the user now current is returned.
        assertNull(error[0]);
        return AVUser.getCurrentUser();
    }

    /** The objects of a class in the cloud whose key holds value (as another install or the console sees them). */
    static List<AVObject> cloud(String className, String key, Object value) throws Exception {
        // Holds either the list or the AVException; null means no answer yet, which is what
        // waitFor polls on.
        final Object[] result = {null};
        AVQuery<AVObject> query = new AVQuery<>(className);
        // A null key queries every object of the class.
        if (key != null) {
            query.whereEqualTo(key, value);
        }
        // At most 1000 objects come back.
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                result[0] = e != null ? e : list;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        @SuppressWarnings("unchecked")
        List<AVObject> list = (List<AVObject>) result[0];
        return list;
    }

    /** Saves an object into the cloud, as another install or the console does. */
    static AVObject save(AVObject object) throws Exception {
        final boolean[] done = {false};
        object.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                assertNull(e);
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        // Returns the same instance it was given, once the save has called back.
        return object;
    }

    /** Logs in through the cloud stand-in; leaves that user logged in when it works. */
    static boolean logsIn(String phone, String password) throws Exception {
        // 0 means no answer yet, 1 success and 2 any error, so a pending call is told apart from a
        // failure.
        final int[] result = {0};
        AVUser.loginByMobilePhoneNumberInBackground(phone, password, new com.avos.avoscloud.LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, com.avos.avoscloud.AVException e) {
                result[0] = e == null ? 1 : 2;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != 0;
            }
        });
        return result[0] == 1;
    }
}
