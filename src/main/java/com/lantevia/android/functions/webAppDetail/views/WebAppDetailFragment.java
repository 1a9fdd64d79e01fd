/*
 * Shows one WebApp's details and drives rating, adding, previewing and paying an award to its
 * author. The host hands in the app with setWebApp and a DetailFragmentListener with
 * setDetailFragmentListener. onCreateView then binds the views, and initPage fills them and wires
 * clicks that report back to that listener. Paying runs as a chain: an amount from a fixed button
 * or the custom dialog goes to awardApp, which builds a JSON order. postAward sends it and passes
 * the returned charge to PaymentActivity, and onActivityResult turns the returned result string
 * into a Snackbar message. The award overlay is a separately inflated view added to and removed
 * from mRootRl, tracked by mIsShowAwardView.
 */
package com.lantevia.android.functions.webAppDetail.views;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.functions.webAppDetail.viewsInterface.DetailFragmentView;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomAwardDialog;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pingplusplus.android.PaymentActivity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONException;

public class WebAppDetailFragment extends Fragment implements DetailFragmentView {

    /**
     * Receives starApp, addToMine, openApp and previewApp calls. None of these calls checks it for
     * null, so it has to be set before the user can touch the page.
     */
    private DetailFragmentView.DetailFragmentListener mDetailFragmentListener;
    /**
     * Set in onAttach and used for finishing, inflating, database access, Snackbars and the HTTP
     * context, so none of those paths work before attachment.
     */
    private Activity mActivity = null;
    private LanteViaApplication application = LanteViaApplication.getApplication();
    private static final String ARGS_CONTENT = "args_content";
    private WebApp mWebApp;
    /**
     * True only while mAwardView is a child of mRootRl. handleBackEvent and hideAwardView read it
     * to decide whether there is an overlay to remove.
     */
    private boolean mIsShowAwardView = false;
    private View mAwardView;
    private Button m1YBtn, m8YBtn,m18YBtn,m88YBtn,m108YBtn,m188YBtn;
    private LinearLayout mCloseLl;
    private TextView mCustomY;
    private ImageView mAwardAppIcon;
    private TextView mAwardAppName,mAwardAppDesc;
    private DisplayImageOptions mOptions;
    /**
     * Passed to startActivityForResult in postAward and matched in onActivityResult, so both
     * places must use this same value.
     */
    public static final int REQUEST_CODE_PAYMENT = 1;

    CustomAwardDialog mCustomAwardDialog;
    String mUrl;
    /**
     * These four values are compared against the "pay_result" extra in onActivityResult.
     */
    public static final String SUCCESS = "success";
    public static final String CANCEL = "cancel";
    public static final String FAIL = "fail";
    public static final String INVALID = "invalid";
    /**
     * Name of the cloud class that initAwardView counts award records in.
     */
    private static final String SHOPPING_LIST = "ShoppingList";
    /**
     * Used as the "type" filter in initAwardView's query.
     */
    public static final int TYPE_AWARD = 1;
    public static final int TYPE_BUY = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override public void setDetailFragmentListener(
            DetailFragmentView.DetailFragmentListener detailFragmentListener) {
        mDetailFragmentListener = detailFragmentListener;
    }

    /**
     * The first back press only closes the award overlay if one is shown. Only when none is shown
     * does back finish the activity.
     */
    @Override public void handleBackEvent(int keyCode) {
        if (mIsShowAwardView) {
            hideAwardView();
        } else {
            mActivity.finish();
        }
    }

    @InjectView(R.id.toolbar_simple) Toolbar mToolbar;
    @InjectView(R.id.simple_toolbar_back_ll) LinearLayout mBackButtonLl;
    @InjectView(R.id.simple_toolbar_title_tv) TextView mTitleTv;
    @InjectView(R.id.icon) ImageView mIconIv;
    @InjectView(R.id.name) TextView mNameTv;
    @InjectView(R.id.author) TextView mAuthorTv;
    @InjectView(R.id.description) TextView mDescriptionTv;
    @InjectView(R.id.ratingBar) RatingBar mRatingBar;
    @InjectView(R.id.ratingText) TextView mRatingTv;
    @InjectView(R.id.showRating) RatingBar mShowRating;
    @InjectView(R.id.web_app_detail_add) ButtonRectangle mAddBtn;
    @InjectView(R.id.open) ButtonRectangle mOpenBtn;
    @InjectView(R.id.web_app_detail_root_rl) RelativeLayout mRootRl;
    @InjectView(R.id.web_app_detail_pay_iv) ImageView mAwardIv;
    @InjectView(R.id.web_app_detail_pay_ll) LinearLayout mAwardLl;
    @InjectView(R.id.web_app_detail_pay_tv) TextView mAwardTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // ButterKnife.inject has to run before initPage, because initPage reads the injected
        // fields.
        View view = inflater.inflate(R.layout.fragment_web_app_detail, null);
        ButterKnife.inject(this, view);
        initPage();
        // Rounds icons with a corner radius of 25 and shows the placeholder while loading, for an
        // empty URI and on failure. showAwardAppView uses these options for the overlay icon.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder)
                .showImageForEmptyUri(R.drawable.ic_placeholder)
                .showImageOnFail(R.drawable.ic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(25))
                .build();
        return view;
    }

    private void initPage() {
        // Without a WebApp nothing is filled or wired, so setWebApp must be called before
        // onCreateView for the page to work.
        if (mWebApp != null) {

            mBackButtonLl.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mActivity.finish();
                }
            });
            mTitleTv.setText(mWebApp.getName());
            // The icon is only requested when the source starts with "http". Any other value
            // leaves the view as the layout defines it.
            if (mWebApp.getIcon_src().startsWith("http")) {
                ImageLoader.getInstance().displayImage(mWebApp.getIcon_src().trim(), mIconIv,
                        mOptions);
            }
            mRatingTv.setText(String.format(Utils.getStringById(R.string.score_xx), mWebApp.getName()));
            mNameTv.setText(mWebApp.getName());
            mAuthorTv.setText(mWebApp.getAuthor());
            mDescriptionTv.setText(mWebApp.getDescription());
            initAwardView();
            // mShowRating shows the app's overall rating, while mRatingBar below is the current
            // user's own score.
            mShowRating.setProgress(mWebApp.getRating());

            // A locally saved app (looked up by its id) carries its own rank, which decides
            // whether the user may still rate it.
            if (DBService.getInstance(mActivity).isSaved(mWebApp.get_id())) {
                final MineApp mineApp =
                        DBService.getInstance(mActivity).getAppById(mWebApp.get_id());
                // A rank above 0 means the user already rated it. The bar shows that rank and is
                // locked by a touch listener that consumes every event.
                if (mineApp.getRank() > 0) {
                    mRatingBar.setProgress(mineApp.getRank());
                    mRatingBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                } else {
                    mRatingBar.setProgress(0);
                    mRatingBar.setOnRatingBarChangeListener(
                            new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                                    // The score sent is the bar's integer progress, not the float
                                    // rating. fromUser filters out the setProgress(0) calls made
                                    // in code, and a progress of 0 is never reported. For example,
                                    // a user drag that leaves progress at 4 sends starApp(4),
                                    // stores rank 4 and locks the bar.
                                    int score = (int) ratingBar.getProgress();
                                    if (fromUser && ratingBar.getProgress() != 0) {
                                        mDetailFragmentListener.starApp(score);
                                        mineApp.setRank(score);
                                        DBService.getInstance(mActivity).updateApp(mineApp);
                                        // Locking after the first rating stops a second score from
                                        // being sent. On a later visit, the stored rank above 0
                                        // locks the bar from the start.
                                        ratingBar.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event) {
                                                return true;
                                            }
                                        });
                                    }
                                }
                            });
                }
            } else {
                // Apps not saved locally report the score to the listener but store nothing. The
                // bar therefore starts at 0 again the next time the page is built.
                mRatingBar.setProgress(0);
                mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating,
                            boolean fromUser) {
                        int score = (int) ratingBar.getProgress();
                        if (fromUser && ratingBar.getProgress() != 0) {
                            mDetailFragmentListener.starApp(score);
                            ratingBar.setOnTouchListener(new View.OnTouchListener() {
                                @Override public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                        }
                    }
                });
            }

            // When the app is already added, the button shows the "open" text, and that text also
            // selects what the click does below.
            if (mWebApp.isAdded()) {
                mAddBtn.setText(Utils.getStringById(R.string.open));
            }

            mAddBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The action follows the current label. For example, with the "add" text it
                    // calls addToMine, and after changeButtonText sets any other text the same
                    // click calls openApp instead.
                    if (mAddBtn.getText().equals(Utils.getStringById(R.string.add))) {
                        mDetailFragmentListener.addToMine();
                    } else {
                        mDetailFragmentListener.openApp();
                    }
                }
            });

            mOpenBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mDetailFragmentListener.previewApp();
                }
            });
            mAwardIv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    showAwardAppView();
                }
            });
            // Swaps in the pressed image on down and move and restores it on up. Returning false
            // leaves the event unconsumed, so the click listener above still opens the overlay.
            mAwardIv.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mAwardIv.setImageResource(R.drawable.award_press);
                            break;
                        case MotionEvent.ACTION_UP:
                            mAwardIv.setImageResource(R.drawable.award);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mAwardIv.setImageResource(R.drawable.award_press);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Only stores the app. The views are filled later by initPage, so this has to come before
     * onCreateView.
     */
    @Override public void setWebApp(WebApp webApp) {
        mWebApp = webApp;
    }

    /**
     * Because the add button dispatches on its text, changing the text here also changes which
     * listener method the next click calls.
     */
    @Override public void changeButtonText(String txt) {
        mAddBtn.setText(txt);
    }

    public void showAwardAppView() {
        // Each call inflates a new overlay and adds it on top of mRootRl's existing children.
        mAwardView = mActivity.getLayoutInflater().inflate(R.layout.activity_award_app, null);
        mRootRl.addView(mAwardView);
        mIsShowAwardView = true;
        // swallow clicks so they don't reach the page underneath
        mAwardView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
        });
        // These lookups search only inside the overlay, so the ids must exist in the award layout,
        // not in the fragment layout.
        m1YBtn = (Button) mAwardView.findViewById(R.id.web_app_detail_award_1_yuan_btn);
        m8YBtn = (Button) mAwardView.findViewById(R.id.web_app_detail_award_8_yuan_btn);
        m18YBtn = (Button) mAwardView.findViewById(R.id.web_app_detail_award_18_yuan_btn);
        m88YBtn = (Button) mAwardView.findViewById(R.id.web_app_detail_award_88_yuan_btn);
        m108YBtn = (Button) mAwardView.findViewById(R.id.web_app_detail_award_108_yuan_btn);
        m188YBtn = (Button) mAwardView.findViewById(R.id.web_app_detail_award_188_yuan_btn);
        mCustomY = (TextView) mAwardView.findViewById(R.id.web_app_detail_award_custom_yuan_tv);
        mCloseLl = (LinearLayout) mAwardView.findViewById(R.id.web_app_detail_award_close_ll);
        mAwardAppIcon = (ImageView) mAwardView.findViewById(R.id.web_app_detail_award_app_icon_iv);
        mAwardAppName = (TextView) mAwardView.findViewById(R.id.web_app_detail_award_app_name_tv);
        mAwardAppDesc = (TextView) mAwardView.findViewById(
                R.id.web_app_detail_award_app_description_tv);

        // Unlike initPage, this does not check for an "http" prefix before loading the icon.
        ImageLoader.getInstance().displayImage(mWebApp.getIcon_src().trim(), mAwardAppIcon,
                mOptions);
        mAwardAppName.setText(mWebApp.getName());
        // The award_to_writer format receives the app's name first and its author second.
        String _writerFormat = getResources().getString(R.string.award_to_writer);
        String _awardToWriter = String.format(_writerFormat, mWebApp.getName(), mWebApp.getAuthor());
        mAwardAppDesc.setText(_awardToWriter);
        // Each fixed button passes its amount as a double to awardApp, the same path the custom
        // dialog uses.
        m1YBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                awardApp(1);
            }
        });
        m8YBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                awardApp(8);
            }
        });
        m18YBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                awardApp(18);
            }
        });
        m88YBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                awardApp(88);
            }
        });
        m108YBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                awardApp(108);
            }
        });
        m188YBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                awardApp(188);
            }
        });
        mCustomY.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showAwardDialog();
            }
        });
        // Does the same as hideAwardView, except that it does not check the flag first.
        mCloseLl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mRootRl.removeView(mAwardView);
                mIsShowAwardView = false;
            }
        });
    }

    public void showAwardDialog() {
        // A new dialog is created on every call and its listener is attached after show(). Each of
        // the three callbacks dismisses it.
        mCustomAwardDialog = new CustomAwardDialog(mActivity, R.style.customShareDialog);
        mCustomAwardDialog.show();
        mCustomAwardDialog.setAwardListener(new CustomAwardDialog.OnAwardListener() {
            @Override public void cancel() {
                showMessage(Utils.getStringById(R.string.award_cancel));
                mCustomAwardDialog.dismiss();
            }

            // The amount entered in the dialog goes to awardApp unchanged.
            @Override public void pay(double money) {
                awardApp(money);
                mCustomAwardDialog.dismiss();
            }

            @Override public void error(String info) {
                showMessage(info);
                mCustomAwardDialog.dismiss();
            }
        });
    }

    public void awardApp(double price) {
        // mUrl is set here and read later by postAward, so postAward must only run after this
        // line. It is relative: LanteViaRestClient.post puts the store host in front.
        mUrl = "pay/" + mWebApp.get_id();
        // Without a logged-in user, only a message is shown and no order is built or sent.
        if (AVUser.getCurrentUser() == null) {
            showMessage(Utils.getStringById(R.string.award_login_to_award));
        } else {
            // A fresh order number is made on each attempt, so repeated taps produce separate
            // orders.
            String orderNo = Utils.createUniqueString();
            final JSONObject jsonObject = new JSONObject();
            // The order JSON carries the user's object id, the amount, the order number and the
            // app's description and name. The "type" value 1 equals TYPE_AWARD.
            jsonObject.put("userId", AVUser.getCurrentUser().getObjectId());
            jsonObject.put("price", price);
            jsonObject.put("orderNo", orderNo);
            jsonObject.put("body", mWebApp.getDescription());
            jsonObject.put("subject", mWebApp.getName());
            jsonObject.put("type", 1);
            // Stays null if StringEntity throws. postAward then only logs and sends nothing.
            StringEntity postJsonStringEntity = null;
            try {
                postJsonStringEntity = new StringEntity(jsonObject.toString(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loading message is shown before the request starts, and a later message replaces
            // it.
            showMessage(Utils.getStringById(R.string.award_loading));
            postAward(postJsonStringEntity);
        }
    }

    public void hideAwardView() {
        if (mIsShowAwardView) {
            mRootRl.removeView(mAwardView);
            mIsShowAwardView = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.e("web detail", "on activity result");
        // Only payment results with RESULT_OK are read. A "pay_result" outside the four constants
        // shows no message.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                switch (result) {
                    case SUCCESS:
                        showMessage(Utils.getStringById(R.string.award_success));
                        break;
                    case CANCEL:
                        showMessage(Utils.getStringById(R.string.award_cancel));
                        break;
                    case FAIL:
                        showMessage(Utils.getStringById(R.string.award_fail));
                        break;
                    case INVALID:
                        showMessage(Utils.getStringById(R.string.award_wrong_input));
                        break;
                }
            }
        }
    }

    public void showMessage(String msg) {
        // Shows a short Snackbar attached to mActivity. Every user message in this class goes
        // through here.
        SnackbarManager.show(
                Snackbar.with(mActivity)
                        .text(msg)
                        .actionColor(Color.parseColor("#2d91e1"))
                        .duration(Snackbar.SnackbarDuration.LENGTH_SHORT), mActivity);
    }

    public void postAward(StringEntity postJsonStringEntity) {
        // A null entity means building the request failed in awardApp, so no request is made.
        if (postJsonStringEntity == null) {
            Log.e("web detail", "post string is null");
        } else {
            // mUrl was set by the awardApp call that built this entity, and the body is sent as
            // application/json.
            LanteViaRestClient.post(mActivity, mUrl, postJsonStringEntity,
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // The response body is decoded with the platform default charset
                            // before JSON parsing.
                            String charge = new String(responseBody);
                            org.json.JSONObject chargeJson = new org.json.JSONObject();
                            try {
                                // Only the object under the "charge" key of the response is passed
                                // on to the payment screen.
                                chargeJson = new org.json.JSONObject(charge).getJSONObject("charge");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(mActivity, PaymentActivity.class);
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeJson.toString());
                            // The fragment's own startActivityForResult is used, so the payment
                            // result comes back to this fragment's onActivityResult with
                            // REQUEST_CODE_PAYMENT.
                            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                        }

                        @Override public void onFailure(int statusCode, Header[] headers,
                                byte[] responseBody, Throwable error) {
                            // A message appears only when the library supplies a Throwable.
                            if (error != null) {
                                showMessage(Utils.getStringById(R.string.award_server_error));
                            }
                        }
                    });
        }
    }

    public void initAwardView() {
        // The award row is shown only for apps whose getAlipay is true. Otherwise it is hidden and
        // no query runs.
        if (mWebApp.getAlipay()) {
            mAwardLl.setVisibility(View.VISIBLE);
            // Counts the ShoppingList records whose appId matches this app and whose type is
            // TYPE_AWARD.
            AVQuery<AVObject> query = new AVQuery<>(SHOPPING_LIST);
            query.whereEqualTo("appId", mWebApp.get_id());
            query.whereEqualTo("type", TYPE_AWARD);
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    // The callback can arrive after the fragment is detached, and getResources
                    // throws IllegalStateException then, so it returns first.
                    if (!WebAppDetailFragment.this.isAdded()) {
                        return;
                    }
                    String _countFormat = getResources().getString(R.string.award_count);
                    if (e == null && list != null) {
                        Log.e("query success", "size: " + list.size());
                        // The count is formatted as a string. For example, three matching records
                        // give list.size() 3, and "3" goes into the award_count text.
                        String _awardCount = String.format(_countFormat, list.size() + "");
                        mAwardTv.setText(_awardCount);
                    } else {
                        Log.e("query fail", e + "");
                        // On an error or a null list, the text shows 0, formatted as an integer
                        // instead of a string.
                        String _awardCount = String.format(_countFormat, 0);
                        mAwardTv.setText(_awardCount);
                    }
                }
            });
        } else {
            mAwardLl.setVisibility(View.GONE);
        }
    }
}
