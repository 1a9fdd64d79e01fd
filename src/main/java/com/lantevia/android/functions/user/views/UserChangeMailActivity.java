/*
 * Screen for changing the current user's email; it asks for the password again before saving.
 * onCreate injects the views and opens the keyboard on the password field after 200 ms. It also
 * sets focus listeners that show a clear icon and color the underline of whichever field has
 * focus. The change button checks for a 6 to 15 character password and a valid address, sets the
 * new email on the current user object, and logs in again with its username and that password.
 * Only if the login succeeds does it save the user. After a successful save, Logout stores the
 * object id, marks the email unverified, resets the CloudSyncer sync markers, logs out and closes
 * the screen.
 */
package com.lantevia.android.functions.user.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.user.dataHandler.CloudSyncer;
import com.lantevia.android.utils.LydiaAvException;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

public class UserChangeMailActivity extends BaseActivity {

    @InjectView(R.id.user_change_mail_pwd_et)
    EditText mPwdEt;
    @InjectView(R.id.user_change_mail_mail_et)
    EditText mMailEt;
    @InjectView(R.id.user_change_mail_pwd_text_line)
    TextView mPwdLine;
    @InjectView(R.id.user_change_mail_mail_text_line)
    TextView mMailLine;
    @InjectView(R.id.user_change_mail_pwd_clar_iv)
    ImageView mClearPwdIv;
    @InjectView(R.id.user_change_mail_mail_clear_iv)
    ImageView mClearMailIv;
    @InjectView(R.id.user_change_mail_change_btn)
    ButtonRectangle mChangeBtn;
    @InjectView(R.id.user_change_mail_progress_bar)
    LinearLayout mProgressBar;
    @InjectView(R.id.user_change_mail_check_info_tv)
    TextView mCheckInfoTv;
    @InjectView(R.id.toolbar_simple)
    Toolbar mToolBar;
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout mBackLl;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView mToolbarTitle;

    /**
     * Both are refreshed from the input fields on each button press. The login call then uses
     * mPwdString.
     */
    String mPwdString;
    String mMailString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_mail);
        ButterKnife.inject(this);
        mToolbarTitle.setText(Utils.getStringById(R.string.update_email));
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posting with a 200 ms delay runs the keyboard request after onCreate has returned,
        // rather than during creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(UserChangeMailActivity.this,mPwdEt);
            }
        },200);
        mPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the clear icon appears and the underline turns blue. On blur the icon
                // is hidden and the underline is set to #80000000, which is black at alpha 0x80
                // (about half transparent).
                if (hasFocus) {
                    showClearPwdIv();
                    mPwdLine.setBackgroundColor(getResources().getColor(R.color.material_blue));
                } else {
                    mClearPwdIv.setVisibility(View.GONE);
                    mPwdLine.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
        });
        mMailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showClearMailIv();
                    mMailLine.setBackgroundColor(getResources().getColor(R.color.material_blue));
                } else {
                    mClearMailIv.setVisibility(View.GONE);
                    mMailLine.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
        });
        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress row is shown before validation runs. Both rejection branches hide
                // it again through showError.
                mProgressBar.setVisibility(View.VISIBLE);
                mPwdString = mPwdEt.getText().toString();
                mMailString = mMailEt.getText().toString();
                // The length is taken untrimmed, so spaces count toward it. Example: a 5-character
                // "abcde" and any 16-character string are rejected; lengths 6 through 15 pass.
                if (mPwdString.length() < 6 || mPwdString.length() > 15) {
                    showError(Utils.getStringById(R.string.password_rule));
                } else if (!Utils.isEmail(mMailString)) {
                    showError(Utils.getStringById(R.string.email_illegal));
                }
                else {
                    // The user is kept in a final local, so the save callback below saves this
                    // same object, carrying the new email, once the login returns.
                    final AVUser user = AVUser.getCurrentUser();
                    user.setEmail(mMailString);
                    // Logging in again with the stored username and the typed password checks the
                    // password. A failure's error code and message are turned into display text by
                    // LydiaAvException.getException.
                    AVUser.logInInBackground(user.getUsername(), mPwdString, new LogInCallback<AVUser>() {
                        @Override
                        public void done(AVUser avUser, AVException e) {
                            if (e != null) {
                                showError(LydiaAvException.getException(e.getCode(),e.getLocalizedMessage()));
                            } else {
                                user.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        if (e != null) {
                                            showError(LydiaAvException.getException(e.getCode(),e.getLocalizedMessage()));
                                        } else {
                                            // The progress row is left visible here. Logout closes
                                            // the screen 800 ms later.
                                            showSuccess(Utils.getStringById(R.string.update_email_successfully_and_login));
                                            Logout();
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
     * Each focus gain installs a fresh click listener, replacing the previous one. A click empties
     * the password field.
     */
    public void showClearPwdIv() {
        mClearPwdIv.setVisibility(View.VISIBLE);
        mClearPwdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwdEt.setText("");
            }
        });
    }

    public void showClearMailIv() {
        mClearMailIv.setVisibility(View.VISIBLE);
        mClearMailIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMailEt.setText("");
            }
        });
    }

    /**
     * INVISIBLE hides the progress row but keeps its layout space, so the message does not shift
     * other views. Error text is drawn in red.
     */
    public void showError(String e) {
        mProgressBar.setVisibility(View.INVISIBLE);
        mCheckInfoTv.setVisibility(View.VISIBLE);
        mCheckInfoTv.setText(e);
        mCheckInfoTv.setTextColor(getResources().getColor(R.color.day_text_color_red));
    }

    public void showSuccess(String message) {
        mCheckInfoTv.setVisibility(View.VISIBLE);
        mCheckInfoTv.setText(message);
        mCheckInfoTv.setTextColor(getResources().getColor(R.color.material_blue));
    }

    /**
     * The object id must be read before logOut, since it comes from the current user's session.
     */
    public void Logout() {
        SharedPreferences.Editor editor = getSharedPreferences("userId", Context.MODE_PRIVATE).edit();
        editor.putString("userId", AVUser.getCurrentUser().getObjectId());
        // commit writes the preference synchronously before the next step runs.
        editor.commit();

        // Resets the stored verified flag to false, so the newly set address counts as unverified.
        SharedPreferences.Editor eb = getSharedPreferences("userEmail", Context.MODE_PRIVATE).edit();
        eb.putBoolean("userEmailVerified", false);
        eb.commit();

        // Resets CloudSyncer's overall sync marker and the markers for the three tables named by
        // string.
        CloudSyncer.getInstance(this).resetSyncedAt();
        CloudSyncer.getInstance(this).resetTableSyncedAt("Bookmarks");
        CloudSyncer.getInstance(this).resetTableSyncedAt("WebFlows");
        CloudSyncer.getInstance(this).resetTableSyncedAt("PageInfos");
        AVUser.getCurrentUser();
        AVUser.logOut();

        // The 800 ms delay leaves the success message visible before the activity finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 800);
    }


}
