/*
 * Drives the user screens for a view that is also a Context. It logs in by phone and password,
 * then syncs local apps, pages, bookmarks and web flows with the cloud through CloudSyncer. After
 * login it compares the new id with the id that userLogoOut stored, and either pushes first then
 * pulls, or wipes local data, pulls, then pushes. It also binds an email with two chained saves
 * and a 60-second countdown, toggles how many installed apps the info list shows, and opens the
 * activities for changing phone, mail and password. Login and logout share state through
 * UserInfoDataHandler's preferences.
 */
package com.lantevia.android.functions.user.presenterImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.lantevia.android.R;
import com.lantevia.android.functions.user.dataHandler.CloudSyncer;
import com.lantevia.android.functions.user.dataHandler.UserInfoDataHandler;
import com.lantevia.android.functions.user.presenterInterface.UserPresenter;
import com.lantevia.android.functions.user.views.UserChangeMailActivity;
import com.lantevia.android.functions.user.views.UserChangePhoneActivity;
import com.lantevia.android.functions.user.views.UserChangePwdActivity;
import com.lantevia.android.functions.user.views.UserFindPwdActivity;
import com.lantevia.android.functions.user.viewsInterface.UserView;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.LydiaAvException;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.Utils;

import java.util.List;

public class UserPresenterImpl implements UserPresenter {
    private UserView userView;
    private Activity mActivity;
    private Context mContext;
    private UserInfoDataHandler mDataHandler;
    /**
     * Created in the constructor with no Looper argument, so the delayed sync runnables run on the
     * Looper of the thread that built this presenter.
     */
    Handler mHandler;

    public UserPresenterImpl(UserView userView, Activity activity) {
        this.userView = userView;
        this.mActivity = activity;
        // The view is cast to Context here and on the next line, so any UserView passed in must
        // also be a Context, or construction throws ClassCastException.
        this.mContext = (Context) userView;
        this.mDataHandler = new UserInfoDataHandler((Context) userView);
        mHandler = new Handler();
    }

    @Override
    public void userLogin(String userPhone, String userPwd) {
        userView.hideError();
        userView.showProgressBar();

        // Only empty strings are rejected at this point. A valid login request is sent in the
        // background, and its outcome arrives in done.
        if (!"".equals(userPhone) && !"".equals(userPwd)) {
            AVUser
                    .loginByMobilePhoneNumberInBackground(userPhone, userPwd, new LogInCallback<AVUser>() {
                        @Override
                        public void done(AVUser avUser, AVException e) {
                            // An error wins over everything else: the progress bar is hidden, and
                            // LydiaAvException maps the error code and message to the text shown
                            // to the user.
                            if (e != null) {
                                userView.hideProgressBar();
                                userView.showError(LydiaAvException.getException(e.getCode(),e.getLocalizedMessage()));
                            } else if (avUser != null) {

                                // mix panel report when user login
                                String uniquePsuedoID = Utils.getUniquePsuedoID();
                                // Aliases the cloud object id to the device pseudo id in MixPanel.
                                // The email and the phone number are only set as profile
                                // properties when the user has them.
                                MixPanelStatic.mixPanel.alias(avUser.getObjectId(), uniquePsuedoID);
                                if (avUser.getEmail() != null) {
                                    MixPanelStatic.mixPanel.getPeople().set("$email", avUser.getEmail());
                                }
                                if (avUser.getMobilePhoneNumber() != null) {
                                    MixPanelStatic.mixPanel.getPeople().set("username", avUser.getMobilePhoneNumber());
                                }

                                // A null id means userLogoOut has not stored one, and that case
                                // takes the push-first branch further down.
                                if (mDataHandler.getLastUserIdFromPreference() != null){
                                    // Same user as before: local data is pushed first, and the
                                    // pulls are posted 200 ms later, so the push requests are
                                    // issued before any pull starts.
                                    if(mDataHandler.getLastUserIdFromPreference().equals(avUser.getObjectId())){
                                        Log.e("update time","user equals");
                                        CloudSyncer.getInstance(mContext).pushAllAppToCloud();
                                        CloudSyncer.getInstance(mContext).pushAllPageInfoToCloud();
                                        CloudSyncer.getInstance(mContext).pushAllBookMarkToCloud();
                                        CloudSyncer.getInstance(mContext).pushAllWebFlowToCloud();
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                CloudSyncer.getInstance(mContext).pullAppFromCloud(0,true);
                                                CloudSyncer.getInstance(mContext).pullPageInfoFromCloud(0,true);
                                                CloudSyncer.getInstance(mContext).pullBookMarkFromCloud(0,true);
                                                CloudSyncer.getInstance(mContext).pullWebFlowFromCloud(0,true);
                                            }
                                        },200);
                                    }else {
                                        Log.e("update time","user not equals");
                                        // Different user: local apps, bookmarks, pages and flows are
                                        // wiped before pulling this user's data, so the earlier
                                        // user's records are not merged in.
                                        DBService.getInstance(mContext).deleteAll();
                                        DBService.getInstance(mContext).deleteAllBookmarks();
                                        DBService.getInstance(mContext).deleteAllPage();
                                        DBService.getInstance(mContext).deleteAllWebFlow();
                                        // Here the pulls start at once and the pushes wait 200 ms,
                                        // the reverse of the other two branches, because the local
                                        // tables were just emptied.
                                        CloudSyncer.getInstance(mContext).pullAppFromCloud(0,true);
                                        CloudSyncer.getInstance(mContext).pullPageInfoFromCloud(0,true);
                                        CloudSyncer.getInstance(mContext).pullBookMarkFromCloud(0,true);
                                        CloudSyncer.getInstance(mContext).pullWebFlowFromCloud(0,true);
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                CloudSyncer.getInstance(mContext).pushAllAppToCloud();
                                                CloudSyncer.getInstance(mContext).pushAllPageInfoToCloud();
                                                CloudSyncer.getInstance(mContext).pushAllBookMarkToCloud();
                                                CloudSyncer.getInstance(mContext).pushAllWebFlowToCloud();
                                            }
                                        },200);
                                    }

                                }else {
                                    // No earlier id: local data is kept and pushed, then pulled
                                    // 200 ms later, in the same order as the same-user branch.
                                    LogUtil.e("before user id is null");
                                    Log.i("aaaaaa", "push all");
                                    CloudSyncer.getInstance(mContext).pushAllAppToCloud();
                                    CloudSyncer.getInstance(mContext).pushAllPageInfoToCloud();
                                    CloudSyncer.getInstance(mContext).pushAllBookMarkToCloud();
                                    CloudSyncer.getInstance(mContext).pushAllWebFlowToCloud();
                                    mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CloudSyncer.getInstance(mContext).pullAppFromCloud(0,true);
                                                        CloudSyncer.getInstance(mContext).pullPageInfoFromCloud(0,true);
                                                        CloudSyncer.getInstance(mContext).pullBookMarkFromCloud(0,true);
                                                        CloudSyncer.getInstance(mContext).pullWebFlowFromCloud(0,true);
                                                    }
                                                },200);

                                }

                                // Runs right after the sync requests are queued, without waiting
                                // for any push or pull to finish.
                                setAVOSNode();

                                userView.hideProgressBar();
                                // The view navigates away while the sync work is still in flight.
                                userView.navigationToUserInfo();
                                // Reads the id from AVUser.getCurrentUser() rather than from the
                                // avUser passed to the callback.
                                MixPanelStatic.mixPanel.getPeople().set("userId", AVUser.getCurrentUser().getObjectId());
                            }
                        }
                    });
        } else {
            userView.hideProgressBar();
            userView.showError(Utils.getStringById(R.string.login_not_null));
        }
    }

    /**
     * set the avos cloud node
     */
    public void setAVOSNode() {
        // Stores "CN" or "US" under use_av_node in myPreference, depending on whether Utils
        // reports a China SIM card. Only the saved value changes here.
        if (Utils.isChinaSimCard(mContext)) {
            SharedPreferences myPreference = mContext.getSharedPreferences("myPreference", 0);
            SharedPreferences.Editor edtSharedPreferences = myPreference.edit();
            edtSharedPreferences.putString("use_av_node", "CN");
            edtSharedPreferences.commit();
        } else {
            SharedPreferences myPreference = mContext.getSharedPreferences("myPreference", 0);
            SharedPreferences.Editor edtSharedPreferences = myPreference.edit();
            edtSharedPreferences.putString("use_av_node", "US");
            edtSharedPreferences.commit();
        }
    }

    @Override
    public void forgetPwd() {
        Intent intent = new Intent(mActivity, UserFindPwdActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void userBindMail(final String mailAddress) {
        LogUtil.e("mail:" + mailAddress);
        // Invalid input only shows err_input_email: no save is attempted and the countdown does
        // not start.
        if (Utils.isEmail(mailAddress)) {
            LogUtil.e("send mail");
            String mail = String.valueOf(System.currentTimeMillis());
            // Captured before any change, so either failed save can put the address back.
            final String originalMail = AVUser.getCurrentUser().getEmail();
            LogUtil.e("mail name:" + mail + "@mailbind.example");
            AVUser.getCurrentUser().setEmail(mail + "@mailbind.example");
            AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    // If the first save failed, the earlier address is put back and nothing more is sent.
                    if (e != null) {
                        AVUser.getCurrentUser().setEmail(originalMail);
                        userView.showMailError(LydiaAvException.getException(e.getCode(), e.getLocalizedMessage()));
                        return;
                    }
                    // Saving the real address after the placeholder means this second save always
                    // changes the email field, even when mailAddress equals originalMail.
                    AVUser.getCurrentUser().setEmail(mailAddress);
                    LogUtil.e("send second mail:" + mailAddress);
                    AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            LogUtil.e("sending second mail");
                            if (e == null) {
                                LogUtil.e("send success");
                            } else {
                                // When the second save fails, the original address is restored and
                                // saved with no callback, so a failure of that restore is not
                                // reported.
                                AVUser.getCurrentUser().setEmail(originalMail);
                                AVUser.getCurrentUser().saveInBackground();
                                userView.showMailError(LydiaAvException.getException(e.getCode(), e.getLocalizedMessage()));
                                LogUtil.e("send fail:" + e);
                            }
                        }
                    });
                }
            });

            // count down 60 sec and let the button text on tick
            new CountDownTimer(60000, 1000) {
                // The timer starts as soon as the first save is queued, whatever its outcome.
                // onTick receives the remaining milliseconds about once a second, for example near
                // 59000, then 58000.
                public void onTick(long millisUntilFinished) {
                    userView.setGetCodeTextOnTick(millisUntilFinished);
                }

                public void onFinish() {
                    userView.setGetCodeTextOnFinish();
                }
            }.start();
        } else {
            userView.showMailError(Utils.getStringById(R.string.err_input_email));
        }
    }

    /**
     * Toggles appList in place between the first four installed apps and all of them, and tells
     * the view which label to show. The caller's list object is edited, not replaced.
     */
    @Override
    public void userInfoShow(List<MineApp> appList) {
        // check if there are at most four installed apps
        List<MineApp> installedAppList = mDataHandler.getInstalledApp();
        // With four or fewer installed apps, the label is set to an empty string and appList is
        // left as the caller passed it.
        if (installedAppList.size() <= 4) {
            userView.setUserInfoShowAll(("" ));
        }
        // If all apps are displayed at this time, you need to display only four
        else if (installedAppList.size() == appList.size()) {
            // Only the sizes decide the state. With 6 installed apps, a list of 6 is cut to the
            // first 4 with show_all, and on the next call that list of 4 is refilled to 6 with
            // hide_all.
            appList.clear();
            appList.addAll(installedAppList.subList(0, 4));
            userView.setUserInfoShowAll(Utils.getStringById(R.string.show_all));
        }
        // If you are displaying only four apps at this time, you need to display all of the apps at this time.
        else {
            appList.clear();
            appList.addAll(installedAppList);
            userView.setUserInfoShowAll(Utils.getStringById(R.string.hide_all));
        }
    }

    @Override
    public void userLogoOut() {
        // Saving the id lets the next userLogin tell the same user from a different one. It has to
        // run before AVUser.logOut, while a current user still exists.
        mDataHandler.saveCurrentUserIdToPreference(AVUser.getCurrentUser().getObjectId());
        mDataHandler.saveUserMailVerified(false);
        // Resets CloudSyncer's general sync marker and those of the Bookmarks, WebFlows and
        // PageInfos tables before the user is logged out.
        CloudSyncer.getInstance(mContext).resetSyncedAt();
        CloudSyncer.getInstance(mContext).resetTableSyncedAt("Bookmarks");
        CloudSyncer.getInstance(mContext).resetTableSyncedAt("WebFlows");
        CloudSyncer.getInstance(mContext).resetTableSyncedAt("PageInfos");
        AVUser.getCurrentUser();
        AVUser.logOut();
    }

    @Override
    public void changeUserPhone() {
        Intent intent = new Intent(mActivity, UserChangePhoneActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void changeUserMail() {
        Intent intent = new Intent(mActivity, UserChangeMailActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void changeUserPwd() {
        Intent intent = new Intent(mActivity, UserChangePwdActivity.class);
        // Request code 0 is what the hosting activity's onActivityResult receives when the
        // password screen returns.
        mActivity.startActivityForResult(intent, 0);
    }

    @Override
    public void saveUserMailVerified(boolean emailVerified) {
        mDataHandler.saveUserMailVerified(emailVerified);
    }

    @Override
    public boolean getUserMailVerified() {
        return mDataHandler.getUserMailVerified();
    }

    @Override
    public UserInfoDataHandler getUserInfoDataHandler() {
        // Returns the same handler this presenter uses, so preference writes made through it are
        // seen by login and logout here.
        return mDataHandler;
    }

}
