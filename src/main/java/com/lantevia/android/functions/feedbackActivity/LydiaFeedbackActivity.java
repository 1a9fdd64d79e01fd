/*
 * Collects feedback text and an optional contact and posts them as form parameters to the settings
 * host's feedback endpoint. The send button stays disabled while a request is in flight. On
 * success a thank-you toast is shown and the screen closes. Empty input and both failure callbacks
 * go through showError, which turns the button back on and writes the message into the inline info
 * text.
 */
package com.lantevia.android.functions.feedbackActivity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Feedback form: the text and an optional contact are sent, with the app version and the device,
 * to the settings server. The screen closes once the server has stored them.
 */
public class LydiaFeedbackActivity extends BaseActivity {

    LinearLayout back_button_ll;
    TextView title_tv;
    EditText mContentEt;
    EditText mContactEt;
    TextView mCheckInfoTv;
    ButtonRectangle mSendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        back_button_ll = (LinearLayout) findViewById(R.id.simple_toolbar_back_ll);
        title_tv = (TextView) findViewById(R.id.simple_toolbar_title_tv);
        mContentEt = (EditText) findViewById(R.id.feedback_content_et);
        mContactEt = (EditText) findViewById(R.id.feedback_contact_et);
        mCheckInfoTv = (TextView) findViewById(R.id.feedback_check_info_tv);
        mSendBtn = (ButtonRectangle) findViewById(R.id.feedback_send_btn);

        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText(Utils.getStringById(R.string.feedback));

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so text made only of spaces counts as empty and is
                // rejected before any request is made. The contact may be empty; it is still sent,
                // as an empty parameter.
                String content = mContentEt.getText().toString().trim();
                if (content.length() == 0) {
                    showError(Utils.getStringById(R.string.feedback_empty));
                    return;
                }
                sendFeedback(content, mContactEt.getText().toString().trim());
            }
        });
    }

    /**
     * The button is disabled before anything else, so repeated taps cannot start a second post
     * while one is pending. Only showError enables it again, because success finishes the
     * activity.
     */
    private void sendFeedback(String content, String contact) {
        mSendBtn.setIsDisabled(true);
        RequestParams params = new RequestParams();
        params.add("content", content);
        params.add("contact", contact);
        params.add("version", Utils.getVersion(this));
        // For example, model "X1" on release "9" gives "X1 Android/9".
        params.add("device", Build.MODEL + " Android/" + Build.VERSION.RELEASE);
        // The endpoint name is appended to mSettingsHost as it stands, with no separator added.
        // The callbacks run on the thread that created the client, and they touch views directly.
        LanteViaRestClient.asyncHttpClient.post(VersionConfiguration.mSettingsHost + "feedback", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                SuperToastUtil.showMessage(LydiaFeedbackActivity.this, Utils.getStringById(R.string.feedback_thanks));
                finish();
            }

            // Called when the error body could be parsed as a JSON object.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showError(Utils.getStringById(R.string.feedback_failed));
            }

            // Called when the error body was not JSON, or there was no response at all. It shows
            // the same message as the JSON case.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showError(Utils.getStringById(R.string.feedback_failed));
            }
        });
    }

    /**
     * Shared by validation and network failure. It is the only path that re-enables the send
     * button.
     */
    private void showError(String message) {
        mSendBtn.setIsDisabled(false);
        mCheckInfoTv.setVisibility(View.VISIBLE);
        mCheckInfoTv.setText(message);
    }
}
