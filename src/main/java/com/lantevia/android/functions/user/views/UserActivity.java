/*
 * Shows either a login screen or a user-info screen, chosen by whether a cloud user session
 * exists, by replacing the whole content view with one of two inflated layouts. Clicks and field
 * text go to a UserPresenter created in onCreate, which calls back through the UserView methods to
 * show progress, errors, countdown text and navigation. The info screen lists installed apps from
 * the local database, capped at four, in a ListView whose header holds the phone, mail and
 * password controls and whose footer holds "show all" and logout. A receiver registered in
 * onCreate and unregistered in onDestroy refreshes that list when the sync broadcast arrives.
 */
package com.lantevia.android.functions.user.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.lantevia.android.R;
import com.lantevia.android.adapter.UserInfoAppAdapter;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.user.dataHandler.CloudSyncer;
import com.lantevia.android.functions.user.presenterImpl.UserPresenterImpl;
import com.lantevia.android.functions.user.presenterInterface.UserPresenter;
import com.lantevia.android.functions.user.viewsInterface.UserView;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

@SuppressWarnings({"ConstantConditions", "deprecation"})
public class UserActivity extends BaseActivity implements UserView {
    @SuppressWarnings("FieldCanBeLocal")
    private View mUserLoginView;
    EditText userLoginPhoneText;
    EditText userLoginPwdText;
    TextView checkLoginUserInfo;
    ButtonRectangle userLogin;
    private Button mForgetPwd;

    private View mUserInfoView;

    @SuppressWarnings("FieldCanBeLocal")
    private View mUserInfoHead;

    @SuppressWarnings("FieldCanBeLocal")
    private View mUserInfoFoot;
    private Button mUserInfoLogout;
    private TextView mUserInfoPhone;
    private LayoutRipple mUserInfoChangePwdRipple;
    private LayoutRipple mUserInfoChangePhoneRipple;
    private Button mUserInfoShowAll;
    private TextView mUserInfoEmailText;
    private ButtonRectangle mUserInfoBindMailRectangle;
    private LayoutRipple mUserInfoChangeMailRipple;
    private TextView mUserInfoCheckMail;
    // Bound only by initUserLoginView; showProgressBar, hideProgressBar, showError and hideError
    // read these login-layout fields.
    LinearLayout userProgressBar;
    Toolbar mToolBar;
    TextView mToolbarTitle;
    RelativeLayout mLoginMenuRL;
    TextView mLoginMenuTv;
    LinearLayout mBackLl;
    private LinearLayout mUserInfoChangeMailIvLl;

    // Set in initUserInfoView before initUserInfo runs; initListView and updateListView both read
    // from it.
    private DBService mDBService;
    // The installed apps shown, at most four. The adapter is built over this same list object, so
    // updateListView refills it in place rather than assigning a new list.
    private List<MineApp> mAppList;
    private ListView mUserInfoAppList;
    private UserInfoAppAdapter mAppAdapter;
    private UserPresenter mUserPresenterImpl;

    // Stays false until the background query in initUserMail succeeds; if that query fails, it
    // keeps whatever value it had before.
    private boolean mIsVerifiedMail = false;
    private AsyncCloudBroadCastReceiver mAsyncCloudBroadCastReceiver;


    /*
    收到同步广播后刷新应用列表
     */
    public class AsyncCloudBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // updateListView returns at once if the info screen has never been built, because the
            // adapter is still null then.
            updateListView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ImageLoader singleton is initialised before any screen is inflated, so list rows can
        // load images through it.
        ImageLoaderConfiguration configs = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(configs);

        // Created before either screen is built, because the listeners on both screens call into
        // it.
        mUserPresenterImpl = new UserPresenterImpl(this, this);

        if (AVUser.getCurrentUser() != null) {
            navigationToUserInfo();
        } else {
            initUserLoginView();
        }

        // Only broadcasts with this exact action string reach the receiver.
        IntentFilter intentFilter = new IntentFilter("com.lantevia.android.update.sync.userinfo");
        mAsyncCloudBroadCastReceiver = new AsyncCloudBroadCastReceiver();
        registerReceiver(mAsyncCloudBroadCastReceiver, intentFilter);
    }

    // The screen is rebuilt on every resume, so a session started or ended in another activity
    // shows on return. On first launch, onCreate and onResume both run, so the chosen layout is
    // inflated twice.
    @Override
    protected void onResume() {
        if (AVUser.getCurrentUser() != null) {
            navigationToUserInfo();
        } else {
            initUserLoginView();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mAsyncCloudBroadCastReceiver);
    }

    public void initUserLoginView() {
        // Inflated with no parent and then made the whole content view, replacing the info screen
        // if it was showing.
        mUserLoginView = getLayoutInflater().inflate(R.layout.activity_user_login, null);
        setContentView(mUserLoginView);
        // Must follow setContentView, because initLoginToolbar finds its views through the
        // activity rather than mUserLoginView.
        initLoginToolbar();
        userLoginPhoneText = (EditText) mUserLoginView.findViewById(R.id.login_user_phone_text);
        userLoginPwdText = (EditText) mUserLoginView.findViewById(R.id.login_user_pwd_text);
        checkLoginUserInfo = (TextView) mUserLoginView.findViewById(R.id.check_user_info);
        userLogin = (ButtonRectangle) mUserLoginView.findViewById(R.id.login_user_login_button);
        userProgressBar = (LinearLayout) mUserLoginView.findViewById(R.id.login_user_progress_bar);

        mForgetPwd = ((Button) mUserLoginView.findViewById(R.id.user_forget_pwd));

        // Waits 500 ms before asking for the soft keyboard on the phone field, giving the new
        // layout time to attach.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //noinspection ConstantConditions
                Utils.showSoftInput(UserActivity.this, userLoginPhoneText);
            }
        }, 500);

        // With no session, clears the CloudSyncer's overall sync marker and the markers for the
        // three named tables.
        if (AVUser.getCurrentUser() == null) {
            CloudSyncer.getInstance(this).resetSyncedAt();
            CloudSyncer.getInstance(this).resetTableSyncedAt("Bookmarks");
            CloudSyncer.getInstance(this).resetTableSyncedAt("WebFlows");
            CloudSyncer.getInstance(this).resetTableSyncedAt("PageInfos");
        }

        userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw field text; validation and error reporting come back through
                // showError and the progress methods.
                mUserPresenterImpl.userLogin(userLoginPhoneText.getText().toString(), userLoginPwdText.getText().toString());
                Utils.hideSoftInput(UserActivity.this, userLoginPwdText);
            }
        });

        //当手机号码栏获得焦点时隐藏错误提示
        userLoginPhoneText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    checkLoginUserInfo.setVisibility(View.INVISIBLE);
                }
            }
        });

        //当密码栏获得焦点时隐藏错误提示
        userLoginPwdText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    checkLoginUserInfo.setVisibility(View.INVISIBLE);
                }
            }
        });

        mForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserPresenterImpl.forgetPwd();
            }
        });
    }

    // Everything the info screen reads must be bound before initUserInfo at the end. The header
    // and footer are inflated separately because they are attached to the app list, not placed in
    // the main layout.
    public void initUserInfoView() {
        mDBService = DBService.getInstance(this);
        mUserInfoView = getLayoutInflater().inflate(R.layout.activity_user_info,null);
        setContentView(mUserInfoView);
        initUserInfoToolbar();

        mUserInfoHead = getLayoutInflater().inflate(R.layout.list_view_head_user_info,null);
        mUserInfoFoot = getLayoutInflater().inflate(R.layout.list_view_foot_user_info,null);

        mUserInfoBindMailRectangle = ((ButtonRectangle) mUserInfoHead.findViewById(R.id.user_info_get_mail_ripple));
        mUserInfoChangeMailRipple = ((LayoutRipple) mUserInfoHead.findViewById(R.id.user_info_change_mail_ripple));
        mUserInfoChangeMailIvLl = ((LinearLayout) mUserInfoHead.findViewById(R.id.user_info_change_mail_iv_ll));
        mUserInfoPhone = ((TextView) mUserInfoHead.findViewById(R.id.user_info_phone_text));
        mUserInfoChangePhoneRipple = ((LayoutRipple) mUserInfoHead.findViewById(R.id.user_info_change_phone_ripple));
        mUserInfoEmailText = ((TextView) mUserInfoHead.findViewById(R.id.user_info_mail_text_view));
        mUserInfoCheckMail = ((TextView) mUserInfoHead.findViewById(R.id.user_info_check_mail_text));
        mUserInfoChangePwdRipple = ((LayoutRipple) mUserInfoHead.findViewById(R.id.user_info_change_pwd_ripple));

        // Only the list lives in the main layout; the show-all and logout buttons come from the
        // footer view.
        mUserInfoAppList = ((ListView) mUserInfoView.findViewById(R.id.user_info_app_list_view));
        mUserInfoShowAll = ((Button) mUserInfoFoot.findViewById(R.id.user_info_show_all_button));
        mUserInfoLogout = ((Button) mUserInfoFoot.findViewById(R.id.user_info_logout_button));

        // Must run after all header and footer fields are bound, because initListView sets the
        // footer button text and initUserPhone and initUserMail write into the header.
        initUserInfo();

        mUserInfoChangePwdRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserPresenterImpl.changeUserPwd();
            }
        });

        mUserInfoChangePhoneRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserPresenterImpl.changeUserPhone();
            }
        });

        mUserInfoShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter receives the same list object the adapter displays, so the adapter
                // is notified right after.
                mUserPresenterImpl.userInfoShow(mAppList);
                mAppAdapter.notifyDataSetChanged();
            }
        });

        mUserInfoBindMailRectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text currently shown in the mail field as the address to bind.
                mUserPresenterImpl.userBindMail(mUserInfoEmailText.getText().toString());
            }
        });

        mUserInfoLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After logout the activity closes instead of switching to the login layout.
                mUserPresenterImpl.userLogoOut();
                finish();
            }
        });
    }

    public void initUserInfo() {
        // initListView must fill mAppList before the adapter is built on it.
        initListView();
        initUserPhone();
        initUserMail();
        mAppAdapter = new UserInfoAppAdapter(this, mAppList);
        // The header and footer are added before setAdapter, which older Android versions require.
        mUserInfoAppList.addHeaderView(mUserInfoHead);
        mUserInfoAppList.setHeaderDividersEnabled(true);
        mUserInfoAppList.addFooterView(mUserInfoFoot);
        mUserInfoAppList.setFooterDividersEnabled(true);
        mUserInfoAppList.setAdapter(mAppAdapter);
    }

    // Only mUserInfoPhone is null-checked; getCurrentUser is assumed non-null because this screen
    // is shown only with a session.
    public void initUserPhone() {
        if (mUserInfoPhone != null) {
            mUserInfoPhone.setText(AVUser.getCurrentUser().getMobilePhoneNumber());
        }
    }

    // Has three cases. With no email, the button is hidden and the change-mail row opens
    // UserBindMailActivity. With a locally saved verified flag, the address is shown and changing
    // it is allowed. Otherwise the server is asked whether the email is verified.
    public void initUserMail() {
        if (AVUser.getCurrentUser().getEmail() != null) {
            if (mUserPresenterImpl.getUserMailVerified()) {
                setViewToHasBindMail();
                mUserInfoChangeMailRipple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUserPresenterImpl.changeUserMail();
                    }
                });
                mUserInfoEmailText.setText(AVUser.getCurrentUser().getEmail());
            } else {
                AVUser user = AVUser.getCurrentUser();
                // Reads the user's own _User record so emailVerified comes from the server rather
                // than the local cache.
                AVQuery<AVObject> query = new AVQuery<>("_User");
                query.whereEqualTo("objectId", user.getObjectId());
                query.getFirstInBackground(new GetCallback<AVObject>() {
                    @Override
                    public void done(AVObject avObject, AVException e) {
                        // Only a successful query updates and saves the flag; on error the branch
                        // below uses the previous field value.
                        if (e == null) {
                            mIsVerifiedMail = avObject.getBoolean("emailVerified");
                            mUserPresenterImpl.saveUserMailVerified(mIsVerifiedMail);
                        }
                        // If the address is still unverified, one on the @mailbind.example domain
                        // is shown as not bound, and the change-mail row gets no handler. Any
                        // other unverified address shows the resend button and allows changing the
                        // mail.
                        if (mIsVerifiedMail) {
                            setViewToHasBindMail();
                            mUserInfoChangeMailRipple.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mUserPresenterImpl.changeUserMail();
                                }
                            });
                            mUserInfoEmailText.setText(AVUser.getCurrentUser().getEmail());
                        } else {
                            //noinspection ConstantConditions
                            if ((AVUser.getCurrentUser().getEmail()).contains("@mailbind.example")) {
                                setViewToHasNotBindMail();
                            } else {
                                setViewToResendMail();
                                mUserInfoChangeMailRipple.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mUserPresenterImpl.changeUserMail();
                                    }
                                });
                                mUserInfoEmailText.setText(AVUser.getCurrentUser().getEmail());
                            }
                        }
                    }
                });
            }
        } else {
            // This branch uses the same view state as the unverified @mailbind.example case. The
            // difference is the row handler, which opens the binding screen here.
            setViewToHasNotBindMail();
            mUserInfoChangeMailRipple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserActivity.this, UserBindMailActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    // Uses the activity's findViewById, so it only works after setContentView has installed the
    // login layout.
    public void initLoginToolbar() {
        mToolBar = (Toolbar) findViewById(R.id.login_user_tool_bar);
        mBackLl = (LinearLayout) findViewById(R.id.login_user_tool_bar_back_ll);
        mToolbarTitle = (TextView) findViewById(R.id.login_user_tool_bar_title);
        mLoginMenuRL = ((RelativeLayout) findViewById(R.id.login_user_tool_bar_menu));
        mLoginMenuTv = ((TextView) findViewById(R.id.login_user_tool_bar_menu_tv));

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLoginMenuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar menu on the login screen leads to registration.
                navigationToRegister();
            }
        });

        mToolbarTitle.setText(Utils.getStringById(R.string.user_login));
    }

    // Same ordering rule as initLoginToolbar, applied to the info layout's simple toolbar.
    public void initUserInfoToolbar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar_simple);
        mBackLl = (LinearLayout) findViewById(R.id.simple_toolbar_back_ll);
        mToolbarTitle = (TextView) findViewById(R.id.simple_toolbar_title_tv);

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mToolbarTitle.setText(Utils.getStringById(R.string.user_center));
    }

    @Override
    public void navigationToRegister() {
        Intent intent = new Intent(UserActivity.this, UserRegisterActivity.class);
        startActivity(intent);
        // Finishes this activity, so Back from registration does not return to the login screen.
        finish();
    }

    @Override
    public void navigationToUserInfo() {
        // Rebuilds the options menu, then inflates a fresh info screen with a new ListView, header
        // and footer.
        invalidateOptionsMenu();
        initUserInfoView();
    }

    @Override
    public void setGetCodeTextOnTick(long millisUntilFinished) {
        // Converts milliseconds to whole seconds by integer division, so 59999 becomes "59". The
        // "" + turns the number into the String the format placeholder receives.
        mUserInfoBindMailRectangle.setText(String.format(Utils.getStringById(R.string.get_certificate_email_xx), ""
                + millisUntilFinished / 1000));
        mUserInfoBindMailRectangle.setTextColor(getResources().getColor(R.color.day_text_color_black_3));
        // The button stays unclickable until setGetCodeTextOnFinish re-enables it.
        mUserInfoBindMailRectangle.setClickable(false);
    }

    @Override
    public void setGetCodeTextOnFinish() {
        mUserInfoBindMailRectangle.setClickable(true);
        mUserInfoBindMailRectangle.setText(Utils.getStringById(R.string.get_certificate_email));
        mUserInfoBindMailRectangle.setTextColor(getResources().getColor(R.color.day_text_color_material_blue));
    }

    @Override
    public void showProgressBar() {
        // Gives the overlay the login button's ripple colour, then makes both fields unfocusable
        // so they can't be edited while a request runs.
        userProgressBar.setBackgroundColor(userLogin.getRippleColor());
        userProgressBar.setVisibility(View.VISIBLE);

        userLoginPhoneText.setFocusable(false);
        userLoginPhoneText.setFocusableInTouchMode(false);
        userLoginPwdText.setFocusable(false);
        userLoginPwdText.setFocusableInTouchMode(false);
    }

    @Override
    public void hideProgressBar() {
        // Undoes showProgressBar and restores focus on both input fields.
        userProgressBar.setBackgroundColor(userLogin.getRippleColor());
        userProgressBar.setVisibility(View.INVISIBLE);

        userLoginPhoneText.setFocusable(true);
        userLoginPhoneText.setFocusableInTouchMode(true);
        userLoginPwdText.setFocusable(true);
        userLoginPwdText.setFocusableInTouchMode(true);
    }

    @Override
    public void showError(String message) {
        checkLoginUserInfo.setText(message);
        // VISIBLE rather than GONE is used for showing, and INVISIBLE for hiding, so the error
        // line keeps its space and the layout does not shift.
        checkLoginUserInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        checkLoginUserInfo.setVisibility(View.INVISIBLE);

    }

    @Override
    public void showMailError(String message) {
        mUserInfoCheckMail.setText(message);
        // Writes into the header's check-mail text and turns it red.
        mUserInfoCheckMail.setTextColor(getResources().getColor(R.color.day_text_color_red));
    }

    @Override
    public void hideMailError() {

    }

    // Hides the button just as setViewToHasBindMail does; the two states differ only in the row
    // handlers that initUserMail sets.
    public void setViewToHasNotBindMail() {
        mUserInfoBindMailRectangle.setVisibility(View.GONE);
    }

    public void setViewToResendMail() {
        // Reuses the bind-mail button, relabelled, as a resend button.
        mUserInfoBindMailRectangle.setText(Utils.getStringById(R.string.resend_email));
        mUserInfoBindMailRectangle.setVisibility(View.VISIBLE);
    }

    public void setViewToHasBindMail() {
        mUserInfoBindMailRectangle.setVisibility(View.GONE);
    }

    @Override
    public void initListView() {
        // Drops uninstalled apps, stepping i back after each removal so the element shifted into
        // slot i is also checked. For example, with [A no, B no, C yes]: A is removed at i=0, i
        // goes to -1 then 0, B is removed, and C is kept. The list is then cut to its first four
        // entries.
        mAppList = mDBService.getAllApps();
        for (int i = 0; i < mAppList.size(); i++) {
            if (!mAppList.get(i).getInstalled()) {
                mAppList.remove(i);
                i--;
            }
        }
        if (mAppList.size() <= 4) {
            // An empty label is used when there are four apps or fewer.
            mUserInfoShowAll.setText("");
        } else {
            mAppList = mAppList.subList(0, 4);
            mUserInfoShowAll.setText(Utils.getStringById(R.string.show_all));
        }
    }

    // Same filtering and four-item cap as initListView, but mAppList is refilled in place, so the
    // adapter bound in initUserInfo sees the change.
    @Override
    public void updateListView() {
        if (mAppAdapter == null) {
            return;
        }
        List<MineApp> mineApps = mDBService.getAllApps();
        for (int i = 0; i < mineApps.size(); i++) {
            // Null entries are kept rather than removed, and they count toward the four-item cap.
            if (mineApps.get(i) != null) {
                if (!mineApps.get(i).getInstalled()) {
                    mineApps.remove(i);
                    i--; // 移除了i位置的，接下来又补在i位置，同时i ++会产生错误
                }
            }
        }
        if (mineApps.size() <= 4) {
            // If mAppList is null, neither the list nor the footer label changes, but the adapter
            // is still notified.
            if (mAppList != null) {
                mAppList.clear();
                mAppList.addAll(mineApps);
                mUserInfoShowAll.setText("");
            }
        } else {
            if (mAppList != null) {
                mAppList.clear();
                mAppList.addAll(mineApps.subList(0, 4));
                mUserInfoShowAll.setText(Utils.getStringById(R.string.show_all));
            }
        }
        mAppAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserInfoShowAll(String info) {
        // Lets the presenter set the footer button label directly, for example after the list is
        // expanded.
        mUserInfoShowAll.setText(info);
    }

    public ListView getUserInfoAppList() {
        return mUserInfoAppList;
    }

    public UserPresenter getUserPresenterImpl() {
        return mUserPresenterImpl;
    }
}
