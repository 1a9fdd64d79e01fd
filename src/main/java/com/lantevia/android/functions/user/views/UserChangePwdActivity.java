/*
 * Screen that lets the signed-in user change their password through AVOS Cloud and then signs them
 * out. onCreate inflates the layout, binds the views with ButterKnife and wires the listeners:
 * focus on either field shows its clear icon and recolours its underline, and the change button
 * checks both lengths before calling updatePasswordInBackground. Outcomes are reported through
 * showError or showSuccess, which share the single mCheckInfoTv status line. A successful update
 * runs Logout, which stores the user id, resets local flags and sync times, logs out and closes
 * the screen.
 */
package com.lantevia.android.functions.user.views;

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
import com.avos.avoscloud.UpdatePasswordCallback;
import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.user.dataHandler.CloudSyncer;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.LydiaAvException;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

public class UserChangePwdActivity extends BaseActivity {

    @InjectView(R.id.user_change_pwd_old_pwd_et)
    EditText mOldPwdEt;
    @InjectView(R.id.user_change_pwd_new_pwd_et)
    EditText mNewPwdEt;

    @InjectView(R.id.user_change_pwd_clear_old_pwd_iv)
    ImageView mClearOldPwdIv;
    @InjectView(R.id.user_change_pwd_clear_new_pwd_iv)
    ImageView mClearNewPwdIv;
    @InjectView(R.id.user_change_pwd_change_btn)
    ButtonRectangle mChangeBtn;

    @InjectView(R.id.user_change_pwd__progress_bar)
    LinearLayout mProgressBar;
    /**
     * These hold the field text as captured at click time, and they are the values sent to the
     * server.
     */
    String mOldPwdString;
    String mNewPwdString;

    @InjectView(R.id.user_change_pwd_old_pwd_text_line)
    TextView mOldPwdLine;
    @InjectView(R.id.user_change_pwd_new_pwd_text_line)
    TextView mNewPwdLine;
    @InjectView(R.id.user_change_pwd_check_info_tv)
    TextView mCheckInfoTv;

    @InjectView(R.id.toolbar_simple)
    Toolbar mToolBar;
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout mBackLl;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_pwd);
        // Must follow setContentView, because the lookups need the inflated layout. It must also
        // come before the listeners below, since they all read these fields.
        ButterKnife.inject(this);

        mToolbarTitle.setText(Utils.getStringById(R.string.update_password));
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //show soft keyboard
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after onCreate on the UI thread that created the Handler, so the
                // keyboard is requested after creation rather than during it.
                Utils.showSoftInput(UserChangePwdActivity.this, mOldPwdEt);
            }
        }, 500);

        //show clear button and highlight underline while the field has focus
        mOldPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // #80000000 is ARGB black with alpha 0x80, a half-transparent underline for the
                // unfocused field.
                if(hasFocus) {
                    showClearOldPwdIv();
                    mOldPwdLine.setBackgroundColor(getResources().getColor(R.color.material_blue));
                } else {
                    hideClearOldPwdIv();
                    mOldPwdLine.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
        });

        mNewPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    showClearNewPwdIv();
                    mNewPwdLine.setBackgroundColor(getResources().getColor(R.color.material_blue));
                } else {
                    hideClearNewPwdIv();
                    mNewPwdLine.setBackgroundColor(Color.parseColor("#80000000"));
                }
            }
        });

        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is shown before validation runs, so each failing branch relies
                // on showError to hide it again.
                mProgressBar.setVisibility(View.VISIBLE);
                mOldPwdString = mOldPwdEt.getText().toString();
                mNewPwdString = mNewPwdEt.getText().toString();
                // Lengths must fall in 6 to 15 inclusive: 5 characters fail, 6 and 15 pass, and 16
                // fail. The old password is checked first, so when both are out of range only its
                // underline turns red and a single message appears.
                if(mOldPwdString.length() < 6 || mOldPwdString.length() > 15) {
                    showError("密码长度为6到15位");
                    mOldPwdLine.setBackgroundColor(Color.RED);
                } else if(mNewPwdString.length() < 6 || mNewPwdString.length() > 15) {
                    showError("密码长度为6到15位");
                    mNewPwdLine.setBackgroundColor(Color.RED);
                } else {
                    // The button is disabled before the request so repeated taps cannot start a
                    // second update. Only the error branch enables it again.
                    mChangeBtn.setEnabled(false);
                    AVUser.getCurrentUser().updatePasswordInBackground(mOldPwdString, mNewPwdString, new UpdatePasswordCallback() {
                        @Override
                        public void done(final AVException e) {
                            if (e != null) {
                                LogUtil.e("error string: " + e.getLocalizedMessage());
                                // The user-facing text is built by LydiaAvException.getException
                                // from the error code and localized message.
                                showError(LydiaAvException.getException(e.getCode(),e.getLocalizedMessage()));
                                mChangeBtn.setEnabled(true);
                            } else {
                                showSuccess("修改成功,请重新登录");
                                Logout();

                            }
                        }
                    });

                }
            }
        });
    }

    public void showClearOldPwdIv() {
        mClearOldPwdIv.setVisibility(View.VISIBLE);
        // Each time the field gains focus, a fresh click listener replaces the previous one.
        // Tapping the icon empties only the old-password field.
        mClearOldPwdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOldPwdEt.setText("");
            }
        });
    }
    public void hideClearOldPwdIv() {
        // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift as focus
        // moves.
        mClearOldPwdIv.setVisibility(View.INVISIBLE);
    }
    public void showClearNewPwdIv() {
        mClearNewPwdIv.setVisibility(View.VISIBLE);
        mClearNewPwdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewPwdEt.setText("");
            }
        });
    }
    public void hideClearNewPwdIv() {
        mClearNewPwdIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the progress bar and shows the message in red. Both the length checks and the server
     * error path use it.
     */
    public void showError(String e) {
        mProgressBar.setVisibility(View.INVISIBLE);
        mCheckInfoTv.setVisibility(View.VISIBLE);
        mCheckInfoTv.setTextColor(Color.RED);
        mCheckInfoTv.setText(e);
    }
    public void showSuccess(String e) {
        mCheckInfoTv.setVisibility(View.VISIBLE);
        mCheckInfoTv.setTextColor(getResources().getColor(R.color.material_blue));
        mCheckInfoTv.setText(e);
    }

    /**
     * The objectId is read from AVUser.getCurrentUser, so this step has to come before
     * AVUser.logOut below. Mode 0 is MODE_PRIVATE, and commit writes synchronously.
     */
    public void Logout() {
        SharedPreferences loginUserId = getSharedPreferences("userId", 0);
        SharedPreferences.Editor userIdEditor = loginUserId.edit();
        userIdEditor.putString("userId", AVUser.getCurrentUser().getObjectId());
        userIdEditor.commit();

        SharedPreferences emailVerified = this.getSharedPreferences("userEmail", 0);
        SharedPreferences.Editor userEmailEditor = emailVerified.edit();
        userEmailEditor.putBoolean("userEmailVerified",false);
        userEmailEditor.commit();

        // Resets CloudSyncer's overall sync time and the sync times of the WebFlows, Bookmarks and
        // PageInfos tables.
        CloudSyncer cloudSyncer = CloudSyncer.getInstance(this);
        cloudSyncer.resetSyncedAt();
        cloudSyncer.resetTableSyncedAt("WebFlows");
        cloudSyncer.resetTableSyncedAt("Bookmarks");
        cloudSyncer.resetTableSyncedAt("PageInfos");
        AVUser.getCurrentUser();
        AVUser.logOut();
        // The activity finishes 800 ms after logout, so the success text stays visible for that
        // long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 800);

    }
}
