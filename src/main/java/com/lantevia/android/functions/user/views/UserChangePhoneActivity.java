/*
 * Lets a signed-in user move their account to a new mobile number, confirmed by an SMS code and
 * their password. onCreate binds the views and wires focus highlighting and clear icons. It also
 * sets two click handlers: one asks the cloud to text a code and starts a 60-second countdown on
 * its button, and the other checks the code, logs in again, saves the new number and then runs
 * Logout. Each cloud step runs in the background and starts the next only from its success
 * callback. Every failure goes to showError, which hides the progress overlay and shows red text
 * in mCheckInfoTv.
 */
package com.lantevia.android.functions.user.views;

import android.content.SharedPreferences;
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
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.user.dataHandler.CloudSyncer;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.LydiaAvException;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

public class UserChangePhoneActivity extends BaseActivity {

    /**
     * Every injected field is package-private so the injector in this package can assign it. All
     * of them are null until onCreate calls ButterKnife.inject.
     */
    @InjectView(R.id.user_change_phone_phone_et)
    EditText mPhoneEt;
    @InjectView(R.id.user_change_phone_pwd_text_line)
    TextView mPwdTextLine;
    @InjectView(R.id.user_change_phone_get_code_btn)
    ButtonRectangle mGetCodeBtn;
    @InjectView(R.id.user_change_phone_change_btn)
    ButtonRectangle mChangeBtn;
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout mBackLl;
    @InjectView(R.id.toolbar_simple)
    Toolbar mToolBar;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView mToolbarTitle;

    @InjectView(R.id.user_change_phone_pwd_et)
    EditText mPwdEt;
    @InjectView(R.id.user_change_phone_code_et)
    EditText mCodeEt;
    @InjectView(R.id.user_change_phone_code_text_line)
    TextView mCodeTextLine;
    @InjectView(R.id.user_change_phone_phone_text_line)
    TextView mPhoneTextLine;
    @InjectView(R.id.user_change_phone_check_info_tv)
    TextView mCheckInfoTv;

    @InjectView(R.id.user_change_phone_progress_bar)
    LinearLayout mProgressBar;
    @InjectView(R.id.user_change_phone_clear_phone_iv)
    ImageView mClearPhoneIv;
    @InjectView(R.id.user_change_phone_clear_pwd_iv)
    ImageView mClearPwdIv;
    @InjectView(R.id.user_change_phone_clear_code_iv)
    ImageView mClearCodeIv;

    /**
     * These three strings hold the last values read from the inputs. Both click handlers refill
     * them before using them.
     */
    String mPhoneNoString;
    String mPwdString;
    String mCodeString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_phone);
        // Must come after setContentView so the lookups find the inflated views. Without it every
        // injected field stays null and the listener setup below throws.
        ButterKnife.inject(this);

        mToolbarTitle.setText(Utils.getStringById(R.string.update_phone_number));
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 两百毫秒后出现软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted 200 ms late so the keyboard is requested once the window is up. The
                // Handler attaches to the main looper because onCreate runs on it.
                Utils.showSoftInput(UserChangePhoneActivity.this, mPwdEt);
            }
        }, 200);

        // 获取焦点时，显示清除按钮，左侧划线颜色变化
        mPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is the new focus state. Gaining focus shows the clear icon and turns the
                // underline blue. Losing focus hides the icon and sets the underline back to a
                // translucent black.
                if (b) {
                    showClearPwd();
                    mPwdTextLine.setBackgroundColor(getResources().getColor(R.color.material_blue));
                } else {
                    mClearPwdIv.setVisibility(View.GONE);
                    mPwdTextLine.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
        });

        // The phone field follows the same pattern as the password field, using its own icon and
        // underline.
        mPhoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    showClearPhone();
                    mPhoneTextLine.setBackgroundColor(getResources().getColor(R.color.material_blue));
                } else {
                    mClearPhoneIv.setVisibility(View.GONE);
                    mPhoneTextLine.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
        });

        // The code field follows the same pattern as well.
        mCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    showClearCode();
                    mCodeTextLine.setBackgroundColor(getResources().getColor(R.color.material_blue));
                } else {
                    mClearCodeIv.setVisibility(View.GONE);
                    mCodeTextLine.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
        });

        // 获取验证码
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 每次获取验证码时，验证是否合法，若不合法，则失败，不发送请求。
                mCheckInfoTv.setVisibility(View.GONE);
                mPhoneNoString = mPhoneEt.getText().toString();
                mPwdString = mPwdEt.getText().toString();
                mCodeString = mCodeEt.getText().toString();

                // The password must be 6 to 15 characters inclusive, so 5 is refused and 15
                // passes. Only then is the SMS request sent.
                if (mPwdString.length() >= 6 && mPwdString.length() <= 15) {
                    // The callback runs once the request completes. Because the button is disabled
                    // only on success, a failed request leaves it clickable for another try.
                    AVOSCloud.requestSMSCodeInBackgroud(mPhoneNoString, new RequestMobileCodeCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e != null) {
                                LogUtil.e("error code: " + e.getCode());
                                LogUtil.e("local:" + e.getLocalizedMessage());
                                // LydiaAvException.getException turns the cloud error code and
                                // message into the String that showError displays.
                                showError(LydiaAvException.getException(e.getCode(), e.getLocalizedMessage()));
                            } else {
                                mGetCodeBtn.setClickable(false);
                                // The countdown started here is what makes the button clickable
                                // again after 60 seconds.
                                tickTime();
                            }
                        }
                    });
                } else {
                    showError(Utils.getStringById(R.string.password_rule));
                }
            }
        });

        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shown before any checks run. Every failure path below goes
                // through showError, which hides it again.
                mProgressBar.setVisibility(View.VISIBLE);
                mPhoneNoString = mPhoneEt.getText().toString();
                mPwdString = mPwdEt.getText().toString();
                mCodeString = mCodeEt.getText().toString();

                // Uses the same 6-to-15 rule as the code button. An empty code is refused here,
                // before any network call.
                if (mPwdString.length() >= 6 && mPwdString.length() <= 15) {
                    if (mCodeString.length() <= 0) {
                        showError(Utils.getStringById(R.string.captcha_not_null));
                    } else { // 密码与验证码都不为空，准备请求

                        // Copied into final locals so the nested callbacks use this click's values
                        // even if a later click overwrites the fields.
                        final String phoneNo = mPhoneNoString;
                        final String pwd = mPwdString;

                        // Step one of three confirms that the code was issued for phoneNo. On
                        // error the chain stops here.
                        AVOSCloud.verifySMSCodeInBackground(mCodeString, phoneNo, new AVMobilePhoneVerifyCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e != null) {
                                    showError(LydiaAvException.getException(e.getCode(), e.getLocalizedMessage()));
                                    return;
                                }

                                // The new number is set only on the in-memory current user at this
                                // point. It reaches the server through saveInBackground, and only
                                // after the password has been confirmed.
                                final AVUser user = AVUser.getCurrentUser();
                                user.setMobilePhoneNumber(phoneNo);

                                // Step two logs in again with the stored username and the typed
                                // password to prove the password. The number is saved only if this
                                // login succeeds.
                                AVUser.logInInBackground(user.getUsername(), pwd, new LogInCallback<AVUser>() {
                                    @Override
                                    public void done(AVUser avUser, AVException e) {
                                        if (e != null) {
                                            showError(LydiaAvException.getException(e.getCode(), e.getLocalizedMessage()));
                                        } else {
                                            // Step three saves the user object that now carries
                                            // the new number.
                                            user.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(AVException e) {
                                                    if (e != null) {
                                                        showError(LydiaAvException.getException(e.getCode(), e.getLocalizedMessage()));
                                                    } else {
                                                        // On success the progress overlay stays visible, and
                                                        // Logout closes the screen shortly afterwards.
                                                        showSuccess("手机号修改成功,请重新登录");
                                                        Logout();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    showError(Utils.getStringById(R.string.password_rule));
                }
            }
        });
    }

    /**
     * Each focus gain attaches a fresh listener that replaces the previous one. Tapping the icon
     * only empties the field.
     */
    public void showClearPwd() {
        mClearPwdIv.setVisibility(View.VISIBLE);
        mClearPwdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPwdEt.setText("");

            }
        });
    }

    /**
     * Same behaviour for the phone field.
     */
    public void showClearPhone() {
        mClearPhoneIv.setVisibility(View.VISIBLE);
        mClearPhoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneEt.setText("");
            }
        });
    }

    /**
     * Same behaviour for the code field.
     */
    public void showClearCode() {
        mClearCodeIv.setVisibility(View.VISIBLE);
        mClearCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeEt.setText("");
            }
        });
    }

    // 获取验证码倒计时
    public void tickTime() {
        // Runs 60000 ms in total with one tick per 1000 ms. The label shows whole seconds left,
        // truncated, so 45800 ms left shows 45.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The count is turned into a string and filled into the get_captcha_xx format. The
                // grey text marks the button as waiting.
                mGetCodeBtn.setText(String.format(Utils.getStringById(R.string.get_captcha_xx), millisUntilFinished / 1000 + ""));
                mGetCodeBtn.setTextColor(getResources().getColor(R.color.day_text_color_black_3));
            }

            @Override
            public void onFinish() {
                // Restores the label, the blue colour and the clickability that were removed in
                // the SMS callback.
                mGetCodeBtn.setText(Utils.getStringById(R.string.get_captcha));
                mGetCodeBtn.setTextColor(getResources().getColor(R.color.day_text_color_material_blue));
                mGetCodeBtn.setClickable(true);

            }
        }.start();
    }

    /**
     * Used by every failure path. INVISIBLE hides the overlay but keeps its layout space.
     */
    public void showError(String e) {
        mProgressBar.setVisibility(View.INVISIBLE);
        mCheckInfoTv.setVisibility(View.VISIBLE);
        mCheckInfoTv.setText(e);
        mCheckInfoTv.setTextColor(getResources().getColor(R.color.day_text_color_red));
    }

    /**
     * Blue text sets success apart from the red used for errors. The progress overlay is not
     * touched here.
     */
    public void showSuccess(String message) {
        mCheckInfoTv.setVisibility(View.VISIBLE);
        mCheckInfoTv.setText(message);
        mCheckInfoTv.setTextColor(getResources().getColor(R.color.material_blue));
    }

    /**
     * Stores the current user's objectId under "userId" and clears the email-verified flag, both
     * in private preferences (mode 0). It then resets CloudSyncer's overall synced-at mark and the
     * marks for Bookmarks, WebFlows and PageInfos, and finally logs out.
     */
    public void Logout() {
        SharedPreferences prefs2 = getSharedPreferences("userId", 0);
        SharedPreferences.Editor editor1 = prefs2.edit();
        // The objectId must be read here, before AVUser.logOut ends the session below.
        editor1.putString("userId", AVUser.getCurrentUser().getObjectId());
        // commit writes synchronously, so the value is stored before the next step runs.
        editor1.commit();
        SharedPreferences prefs = getSharedPreferences("userEmail", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("userEmailVerified", false);
        editor.commit();
        // Each call fetches the CloudSyncer through getInstance with this activity as the
        // argument.
        CloudSyncer.getInstance(this).resetSyncedAt();
        CloudSyncer.getInstance(this).resetTableSyncedAt("Bookmarks");
        CloudSyncer.getInstance(this).resetTableSyncedAt("WebFlows");
        CloudSyncer.getInstance(this).resetTableSyncedAt("PageInfos");
        AVUser.getCurrentUser();
        AVUser.logOut();
        // Closing is delayed by 800 ms so the success message stays visible briefly.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                UserChangePhoneActivity.this.finish();
            }
        }, 800);

    }
}
