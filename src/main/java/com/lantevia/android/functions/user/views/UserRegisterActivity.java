/*
 * Lets a user register with a phone number, password and SMS code through the AVOSCloud SDK.
 * onCreate binds the views, wires the back link and sets two click handlers. The get-code button
 * requests an SMS code and, on success, starts a 60-second countdown that re-enables the button at
 * its end. The register button checks the password and code locally, verifies the code with the
 * server, then signs up the user built by initUser. On sign-up success it stores a node choice,
 * runs navigationToUser, which syncs data, saves the new user id and opens UserActivity. Errors
 * from each step go to showError, which shows them in red in checkUserInfo.
 */
package com.lantevia.android.functions.user.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;
import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.user.dataHandler.CloudSyncer;
import com.lantevia.android.functions.user.viewsInterface.UserRegisterView;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.LydiaAvException;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

public class UserRegisterActivity extends BaseActivity implements UserRegisterView {

    @InjectView(R.id.register_user_phone_text)
    EditText userPhoneText;

    @InjectView(R.id.register_user_pwd_text)
    EditText userPwdText;

    @InjectView(R.id.register_user_code_text)
    EditText userCodeText;

    @InjectView(R.id.register_user_code_text_line)
    TextView userCodeTextTextLine;

    @InjectView(R.id.register_check_user_info)
    TextView checkUserInfo;

    @InjectView(R.id.register_user_register_button)
    ButtonRectangle register;

    @InjectView(R.id.register_user_get_code_button)
    ButtonRectangle userGetCode;

    @InjectView(R.id.register_user_code_linear_layout)
    LinearLayout userCodeLinearLayout;

    @InjectView(R.id.register_user_progress_bar)
    LinearLayout userProgressBar;

    @InjectView(R.id.toolbar_simple)
    Toolbar mToolBar;
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout mBackLl;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView mToolbarTitle;

    /**
     * Set only in setAVOSNode, where they hold the "myPreference" file and its editor.
     */
    SharedPreferences mPreference;
    SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        // Must follow setContentView so the injector finds the layout's views; every injected
        // field used below depends on this call.
        ButterKnife.inject(this);
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mToolbarTitle.setText(Utils.getStringById(R.string.register));

        // The Handler is created on the main thread, so the keyboard is shown on the phone field
        // from there 200 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(UserRegisterActivity.this, userPhoneText);
            }
        }, 200);

        userGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling first keeps repeated taps from sending more requests; the button
                // becomes clickable again on a failed request or when the countdown in tickTime
                // finishes.
                userGetCode.setClickable(false);
                // Resets the message color from the red that showError sets, and reveals the code
                // input row.
                checkUserInfo.setTextColor(getResources().getColor(R.color.day_text_color_black_3));
                userCodeLinearLayout.setVisibility(View.VISIBLE);
                AVOSCloud.requestSMSCodeInBackgroud(userPhoneText.getText().toString(), new RequestMobileCodeCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e != null) {
                            // let the user retry after a failed request
                            userGetCode.setClickable(true);
                            // LydiaAvException.getException turns the error code and message into
                            // the text shown.
                            showError(LydiaAvException.getException(e.getCode(), e.getLocalizedMessage()));
                        } else {
                            tickTime();
                        }
                    }
                });
            }
        });


        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three inputs are read once here, so edits made while the requests run do not
                // change this attempt.
                final String userCode = userCodeText.getText().toString();
                final String userPwd = userPwdText.getText().toString();
                final String userPhone = userPhoneText.getText().toString();
                Utils.hideSoftInput(UserRegisterActivity.this, userCodeText);

                // initUser runs before the field checks below, so any current user is logged out
                // even when a check then fails.
                final AVUser user = initUser();
                // Checks run in order and only the first failure is shown: empty password, then a
                // length outside 6 to 15 (5 characters fails, 6 and 15 pass, 16 fails), then an
                // empty code.
                if (userPwd.equals("")) {
                    showError(Utils.getStringById(R.string.password_not_null));
                } else if (userPwd.length() < 6 || userPwd.length() > 15) {
                    showError(Utils.getStringById(R.string.password_rule));
                } else if (userCode.equals("")) {
                    showError(Utils.getStringById(R.string.captcha_not_null));
                } else {
                    // The progress bar stays visible until a callback hides it; each failure path
                    // and the success path set it to INVISIBLE.
                    userProgressBar.setVisibility(View.VISIBLE);
                    AVOSCloud.verifySMSCodeInBackground(userCode, userPhone, new AVMobilePhoneVerifyCallback() {
                        @Override
                        public void done(AVException e) {
                            LogUtil.e("验证码为" + "******");
                            if (e != null) {
                                userProgressBar.setVisibility(View.INVISIBLE);
                                showError(Utils.getStringById(R.string.invalid_captcha));
                            } else {
                                // Sign-up runs only after the SMS code verifies, as a second
                                // request nested in the first callback.
                                user.signUpInBackground(new SignUpCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        if (e != null) {
                                            userProgressBar.setVisibility(View.INVISIBLE);
                                            showError(LydiaAvException.getException(e.getCode(), e.getLocalizedMessage()));
                                        } else {
                                            Log.e("注册", "注册成功");
                                            // The node choice is stored before navigationToUser,
                                            // which finishes this activity.
                                            setAVOSNode();
                                            userProgressBar.setVisibility(View.INVISIBLE);
                                            navigationToUser();
                                        }
                                    }
                                });
                            }

                        }
                    });
                }
            }
        });

    }

    /**
     * Uses the phone number as both username and mobile number; the returned user is not saved
     * until signUpInBackground.
     */
    public AVUser initUser() {
        if (AVUser.getCurrentUser() != null)
            AVUser.logOut();
        AVUser user = new AVUser();
        user.setUsername(userPhoneText.getText().toString());
        user.setMobilePhoneNumber(userPhoneText.getText().toString());
        user.setPassword(userPwdText.getText().toString());
        return user;
    }

    /**
     * Writes "CN" or "US" under "use_av_node" in "myPreference", chosen by Utils.isChinaSimCard;
     * commit writes synchronously.
     */
    public void setAVOSNode() {
        if (Utils.isChinaSimCard(this)) {
            mPreference = getSharedPreferences("myPreference", MODE_PRIVATE);
            mEditor = mPreference.edit();
            mEditor.putString("use_av_node", "CN");
            mEditor.commit();
        } else {
            mPreference = getSharedPreferences("myPreference", MODE_PRIVATE);
            mEditor = mPreference.edit();
            mEditor.putString("use_av_node", "US");
            mEditor.commit();
        }
    }

    @Override
    public void navigationToUser() {
        // A stored id means an earlier login; DBService deleteAll then runs before the two
        // CloudSyncer pushes, so those pushes see the database after it is cleared.
        String lastUserId = getSharedPreferences("userId", MODE_PRIVATE).getString("userId", null);
        if (lastUserId != null)
            DBService.getInstance(this).deleteAll();
        CloudSyncer.getInstance(this).pushAllAppToCloud();
        CloudSyncer.getInstance(this).pushAllPageInfoToCloud();
        SharedPreferences.Editor editor = getSharedPreferences("userId", MODE_PRIVATE).edit();
        // Takes the id from AVUser.getCurrentUser(), the user just signed up, and overwrites the
        // stored id that the check above reads on a later sign-up.
        editor.putString("userId", AVUser.getCurrentUser().getObjectId());
        editor.commit();
        Intent intent = new Intent(UserRegisterActivity.this, UserActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void tickTime() {
        // Counts 60 s in 1 s ticks; the label shows whole seconds left, so millisUntilFinished
        // 59000 shows 59.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                userGetCode.setText(String.format(Utils.getStringById(R.string.get_captcha_xx), millisUntilFinished / 1000 + ""));
                userGetCode.setTextColor(getResources().getColor(R.color.day_text_color_black_3));
            }

            @Override
            public void onFinish() {
                // Restores the plain label and blue color and makes the button clickable again for
                // a new request.
                userGetCode.setText(Utils.getStringById(R.string.get_captcha));
                userGetCode.setTextColor(getResources().getColor(R.color.day_text_color_material_blue));
                userGetCode.setClickable(true);
            }
        }.start();
    }

    @Override
    public void showError(String e) {
        // Makes the message visible and red; a get-code tap later resets only the color, not the
        // visibility or the text.
        checkUserInfo.setVisibility(View.VISIBLE);
        checkUserInfo.setText(e);
        checkUserInfo.setTextColor(getResources().getColor(R.color.day_text_color_red));
    }

    @Override
    public void hideError(String e) {

    }
}
