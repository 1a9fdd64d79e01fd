/*
 * Runs a password-reset screen. The user requests an SMS code for a phone number, then submits
 * that code with a new password to a REST endpoint. onCreate inflates the layout, binds views
 * through ButterKnife and wires every listener. The get-code button goes through AVOSCloud, and on
 * success tickTime locks it for a 60-second countdown. The find button checks the code and
 * password length locally, then sends a GET request and reads a status/message JSON reply.
 * showError and showSuccess share mCheckInfoTv as the one feedback line.
 */
package com.lantevia.android.functions.user.views;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.LydiaAvException;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFindPwdActivity extends BaseActivity {

    @InjectView(R.id.user_find_pwd_phone_et)
    public EditText mPhoneEt;    //手机号码输入框
    @InjectView(R.id.user_find_pwd_phone_text_line)
    public TextView mPhoneLine;//手机输入框底部的线
    @InjectView(R.id.user_find_pwd_code_et)
    public EditText mCodeEt;//验证码输入框
    @InjectView(R.id.user_find_pwd_code_text_line)
    public TextView mCodeLine;//验证码输入框底部的线
    @InjectView(R.id.user_find_pwd_pwd_et)
    public EditText mNewPwdEt;//新密码输入框
    @InjectView(R.id.user_find_pwd_pwd_text_line)
    public TextView mNewPwdLine;//新密码输入框底部的线
    @InjectView(R.id.user_find_pwd_check_info_tv)
    public TextView mCheckInfoTv;//提示信息内容
    @InjectView(R.id.user_find_pwd_find_btn)
    public ButtonRectangle mFindBtn;//找回密码按钮
    @InjectView(R.id.user_find_pwd_get_code_btn)
    public ButtonRectangle mGetCodeBtn;//获取验证码
    /**
     * These hold copies of the input texts taken when a button is clicked; they are not kept in
     * step while the user types.
     */
    String mPhoneNoString;
    String mCodeString;
    String mPwdString;
    @InjectView(R.id.user_find_pwd_clear_phone_no_iv)
    public ImageView mClearPhoneNoIv;
    @InjectView(R.id.user_find_pwd_progress_bar)
    public LinearLayout mProgressBar;

    @InjectView(R.id.toolbar_simple)
    Toolbar mToolBar;
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout mBackLl;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_find_pwd);
        // Must come after setContentView, because the injector searches the inflated layout and
        // throws if a required view is absent.
        ButterKnife.inject(this);

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mToolbarTitle.setText(Utils.getStringById(R.string.get_back_password));
        // Posted to run 200 ms later instead of being called directly, so the keyboard request for
        // mPhoneEt happens after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(UserFindPwdActivity.this, mPhoneEt);
            }
        }, 200);



        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled before the network call so repeated taps don't send several SMS
                // requests. It becomes clickable again either in the failure branch below or in
                // tickTime's onFinish.
                mGetCodeBtn.setClickable(false);
                mPhoneNoString = mPhoneEt.getText().toString();
                // The number is sent exactly as typed, with no local check. A failure arrives as
                // an AVException whose code and message LydiaAvException.getException turns into
                // the text passed to showError.
                AVOSCloud.requestSMSCodeInBackgroud(mPhoneNoString, new RequestMobileCodeCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e != null) {
                            LogUtil.e("error code: " + e.getCode());
                            LogUtil.e("local:" + e.getLocalizedMessage());
                            showError(LydiaAvException.getException(e.getCode(), e.getLocalizedMessage()));
                            mGetCodeBtn.setClickable(true);
                        } else {
                            // On success the button stays unclickable until the 60-second
                            // countdown finishes.
                            tickTime();
                        }
                    }
                });

            }
        });
        // All three input fields follow the same pattern: the underline turns material blue while
        // the field is focused and half-transparent black (#80000000) otherwise.
        mPhoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPhoneLine.setBackgroundColor(getResources().getColor(R.color.material_blue));
                } else {
                    mPhoneLine.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
        });
        mClearPhoneNoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the field; mPhoneNoString keeps its old value until the next click
                // reads the field again.
                mPhoneEt.setText("");
            }
        });
        mCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCodeLine.setBackgroundColor(getResources().getColor(R.color.material_blue));
                } else {
                    mCodeLine.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
        });
        mNewPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNewPwdLine.setBackgroundColor(getResources().getColor(R.color.material_blue));
                } else {
                    mNewPwdLine.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
        });
        mFindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is shown first. Every validation failure below goes through
                // showError, which hides it again.
                mProgressBar.setVisibility(View.VISIBLE);

                mPhoneNoString = mPhoneEt.getText().toString();
                mCodeString = mCodeEt.getText().toString();
                // An empty code stops here before the password is read; the phone number itself is
                // never checked for being empty.
                if (mCodeString.equals("")) {
                    mCodeLine.setBackgroundColor(Color.RED);
                    showError(Utils.getStringById(R.string.captcha_not_null));
                    return;
                }
                mPwdString = mNewPwdEt.getText().toString();


                // Accepts lengths 6 to 15 inclusive: a 5-character password such as "abc12" and
                // any 16-character one are rejected, while "abc123" passes.
                if (mPwdString.length() < 6 || mPwdString.length() > 15) {
                    mNewPwdLine.setBackgroundColor(Color.RED);
                    showError(Utils.getStringById(R.string.password_rule));
                } else {
                    // The phone number goes into the URL path, so "12345" gives RESET_PASSWORD +
                    // "12345/reset". The code and the new password travel in the RequestParams
                    // handed to baseGet.
                    String url = VersionConfiguration.RESET_PASSWORD + mPhoneNoString + "/reset";
                    RequestParams params = new RequestParams();
                    params.add("code", mCodeString);
                    params.add("password", mPwdString);
                    LanteViaRestClient.baseGet(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                            String jsonString = new String(responseBody);
                            // The defaults make a body that is not JSON, or that lacks "status",
                            // fall through to showError with the generic unknown-error text. If
                            // "status" parses but "message" is missing, statusInt keeps the parsed
                            // value and errorMsg stays generic.
                            int statusInt = -1;
                            String errorMsg = Utils.getStringById(R.string.unknow_err);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                statusInt = jsonObject.getInt("status");
                                errorMsg = jsonObject.getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only status 0 counts as success; an HTTP success carrying any other
                            // status shows the server's message instead.
                            if (statusInt == 0) {
                                showSuccess(Utils.getStringById(R.string.update_successfully));
                                // Closes the screen 200 ms after the success text is set.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 200);
                            } else {
                                showError(errorMsg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                            // The shown text comes from the Throwable, not from the response body,
                            // even when a body was returned.
                            showError(error.getLocalizedMessage());
                        }
                    });

                }
            }
        });
    }

    /**
     * Starts a 60-second countdown that ticks every second. Each tick shows the remaining whole
     * seconds, so l = 59400 ms displays "59". onFinish restores the original label and color and
     * makes the button clickable again. The timer is only started from the get-code success path
     * while the button is unclickable, so that path runs one countdown at a time.
     */
    public void tickTime() {
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                mGetCodeBtn.setText(String.format(Utils.getStringById(R.string.get_captcha_xx), l / 1000 + ""));
                mGetCodeBtn.setTextColor(getResources().getColor(R.color.day_text_color_black_3));
            }

            @Override
            public void onFinish() {
                mGetCodeBtn.setText(Utils.getStringById(R.string.get_captcha));
                mGetCodeBtn.setTextColor(getResources().getColor(R.color.day_text_color_material_blue));
                mGetCodeBtn.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Serves every failure path, so it also ends the loading state by hiding mProgressBar before
     * showing the message in red.
     */
    public void showError(String e) {
        LogUtil.e("on error");
        mProgressBar.setVisibility(View.INVISIBLE);
        mCheckInfoTv.setVisibility(View.VISIBLE);
        mCheckInfoTv.setText(e);
        mCheckInfoTv.setTextColor(getResources().getColor(R.color.day_text_color_red));
    }

    /**
     * Sets only the text and its blue color; mProgressBar is left in whatever state it is in.
     */
    public void showSuccess(String message) {
        mCheckInfoTv.setVisibility(View.VISIBLE);
        mCheckInfoTv.setText(message);
        mCheckInfoTv.setTextColor(getResources().getColor(R.color.material_blue));
    }
}
