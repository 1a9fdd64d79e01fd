/*
 * Screen where the current user enters an email address to attach to the account. onCreate
 * inflates the layout and injects the views, then wires the back row to close the screen and the
 * submit button to bindUserMail. bindUserMail validates the address and makes two chained
 * background saves on the current user: first a timestamp-based placeholder address, then the
 * entered one. On success it shows a blue message and closes after 300 ms. On failure it restores
 * the previous address and shows the server's message through showMailError.
 */
package com.lantevia.android.functions.user.views;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

public class UserBindMailActivity extends BaseActivity {

    @InjectView(R.id.user_bind_mail_mail_et)
    EditText mMailAddress;
    @InjectView(R.id.user_bind_mail_change_btn)
    ButtonRectangle mSubBtn;
    @InjectView(R.id.user_bind_mail_check_info_tv)
    TextView mCheckInfo;
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout mBackLl;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_mail);
        // Must follow setContentView, because the fields are filled from the inflated layout. The
        // listeners set below dereference those fields.
        ButterKnife.inject(this);
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbarTitle.setText(Utils.getStringById(R.string.bind_email));
        mSubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty EditText yields empty text rather than null. That empty string
                // therefore reaches bindUserMail, where the isEmail check decides whether to
                // accept it.
                if (mMailAddress.getText() == null) {
                    showMailError(Utils.getStringById(R.string.email_not_null));
                } else {
                    bindUserMail(mMailAddress.getText().toString());
                }
            }
        });
    }

    public void bindUserMail(final String mailAddress) {
        if (Utils.isEmail(mailAddress)) {
            // Save a throwaway address first, then the real one as a change
            final String oldMail = AVUser.getCurrentUser().getEmail();
            String mail = String.valueOf(System.currentTimeMillis());
            AVUser.getCurrentUser().setEmail(mail + "@mailbind.example");
            AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    AVUser.getCurrentUser().setEmail(mailAddress);
                    AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                mCheckInfo.setTextColor(getResources().getColor(R.color.material_blue));
                                mCheckInfo.setText(Utils.getStringById(R.string.bind_successfully));
                                // The 300 ms delay keeps the success text on screen briefly before
                                // the activity closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 300);
                            } else {
                                // The restore is saved without a callback, so its outcome is never
                                // reported to the user.
                                AVUser.getCurrentUser().setEmail(oldMail);
                                AVUser.getCurrentUser().saveInBackground();
                                showMailError(e.getLocalizedMessage());
                            }
                        }
                    });
                }
            });
        } else {
            showMailError(Utils.getStringById(R.string.email_illegal));
        }
    }

    /**
     * Only visibility and text are set. The text color keeps whatever value it last had.
     */
    public void showMailError(String error) {
        mCheckInfo.setVisibility(View.VISIBLE);
        mCheckInfo.setText(error);
    }
}
