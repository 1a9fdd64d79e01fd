/*
 * Shows a panel of share targets and sends either a titled web link or a flow image through
 * ShareSDK platforms, the clipboard or the system share chooser. The constructor picks one of two
 * modes. In web-app mode (0) it wires all seven rows to the title and URL stored by setShareInfo.
 * In web-flow mode (1) it hides four rows and leaves the other three for setFlowShareInfo to wire.
 * Each platform row builds its share parameters, attaches a result listener, starts the share and
 * dismisses the dialog at once. Results come back through that listener and are posted to the
 * hosting Activity's UI thread as a notification inside its content_frame view or as a toast, so
 * the Context passed in must be an Activity.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.lantevia.android.R;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.InitShareSDK;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

import java.util.HashMap;

public class CustomShareDialog extends Dialog {

    /**
     * Mode 0: every row is wired in the constructor to share the title and URL later given to
     * setShareInfo.
     */
    public static final int SHARE_TYPE_WEB_APP = 0;
    /**
     * Mode 1: only the two WeChat rows and the Weibo row stay visible, and they do nothing on tap
     * until setFlowShareInfo attaches image-sharing listeners.
     */
    public static final int SHARE_TYPE_WEB_FLOW = 1;

    LayoutRipple mShareWeiXinFriend;
    LayoutRipple mShareWeiXinMoments;
    LayoutRipple mShareXinLangWeiBo;
    LayoutRipple mShareQQFriend;
    LayoutRipple mShareQQZone;
    LayoutRipple mShareCopy;
    LayoutRipple mShareMore;

    /**
     * Built once in the constructor and reused by every NiftyNotificationView the platform
     * callbacks show, so its animation, display time, colour and text layout apply to all result
     * messages.
     */
    Configuration mCfg; // 分享后的提示框

    /**
     * Read only in the constructor to decide which rows are visible and wired; changing it
     * afterwards has no effect.
     */
    private int mShareType = SHARE_TYPE_WEB_APP;
    private Context mContext;
    /**
     * Points at this dialog so the anonymous click listeners can dismiss it once a share or copy
     * has been started.
     */
    private CustomShareDialog mCustomShareDialog;

    // ******************web app************************
    private String mCurrentWebAppUrl;
    /**
     * Title and URL for web-app mode, set by setShareInfo. Listeners read them when a row is
     * tapped, not when they are wired, so setShareInfo may be called any time before the tap; both
     * stay null until it is called.
     */
    private String mCurrentWebAppName;

    /**
     * Sets up the SDK, inflates the layout and finds the rows, then wires or hides them according
     * to shareType. Any shareType other than 0 or 1 leaves all seven rows visible but without
     * click listeners.
     */
    public CustomShareDialog(Context context, int theme, int shareType) {
        super(context, theme);
        mContext = context;
        mCustomShareDialog = this;

        // A failure to initialise ShareSDK is only printed, so the dialog is still built and its
        // rows still appear.
        try {
            InitShareSDK.initShareSdk(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout must be set before the findViewById calls below; without it they find no
        // views and the later setVisibility or setOnClickListener calls throw.
        setContentView(R.layout.custom_share_dialog);

        // Shared notification style: animation duration 700, display duration 2000, grey
        // background, two centred lines of text in a view of height 200.
        mCfg = new Configuration.Builder()
                .setAnimDuration(700)
                .setDispalyDuration(2000)
                .setBackgroundColor("#bdc3c7")
                .setTextPadding(5)
                .setViewHeight(200)
                .setTextLines(2)
                .setTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .build();


        mShareWeiXinFriend = (LayoutRipple) findViewById(R.id.share_wei_xin_friend);
        mShareWeiXinMoments = (LayoutRipple) findViewById(R.id.share_wei_xin_friends);
        mShareXinLangWeiBo = (LayoutRipple) findViewById(R.id.share_xin_lang_wei_bo);
        mShareQQFriend = (LayoutRipple) findViewById(R.id.share_qq_friend);
        mShareQQZone = (LayoutRipple) findViewById(R.id.share_qq_zone);
        mShareCopy = (LayoutRipple) findViewById(R.id.share_copy);
        mShareMore = (LayoutRipple) findViewById(R.id.share_more);

        mShareType = shareType;

        // Web-app mode wires every row here. Web-flow mode only hides the four rows it has no use
        // for, leaving WeChat friend, WeChat moments and Weibo for setFlowShareInfo.
        if (mShareType == SHARE_TYPE_WEB_APP) {
            initAppShareListener();
        } else if (mShareType == SHARE_TYPE_WEB_FLOW) {
            mShareCopy.setVisibility(View.GONE);
            mShareQQFriend.setVisibility(View.GONE);
            mShareQQZone.setVisibility(View.GONE);
            mShareMore.setVisibility(View.GONE);
        }
    }

    /**
     * Gives each of the seven rows its own click handler. The five platform rows follow one
     * pattern: build ShareParams from the stored title and URL, attach a PlatformActionListener
     * that posts a platform-specific success, failure or cancel notification, call share, then
     * dismiss. The copy and more rows use only the URL.
     */
    private void initAppShareListener() {
        mShareWeiXinFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.e("share to friend");
                // The WeChat friend share is sent as a web page, with the title, the formatted
                // text carrying the URL, and the URL as the link target.
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(mCurrentWebAppName);
                sp.setText(String.format(Utils.getStringById(R.string.dialog_share_app_xx), mCurrentWebAppUrl));
                sp.setUrl(mCurrentWebAppUrl);
                Platform wei_xin_friend = ShareSDK.getPlatform(Wechat.NAME);
                // Attached before share is called so that the outcome of this share reaches these
                // callbacks.
                wei_xin_friend.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        // The callbacks may arrive off the main thread, so each one posts its
                        // notification through runOnUiThread; the cast needs mContext to be an
                        // Activity or it throws here.
                        LogUtil.e("on complete");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("on complete on ui");
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.wechat_share_successfully),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        LogUtil.e("on error");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("on error on ui");
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.wechat_share_fail),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtil.e("on cancel");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("on cancel on ui");
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.wechat_share_cancel),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }
                });
                // 执行图文分享
                wei_xin_friend.share(sp);
                // Dismissed right after share is started, so the result appears later in the
                // Activity rather than in the dialog.
                mCustomShareDialog.dismiss();
            }
        });
        mShareWeiXinMoments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.e("share to time line");
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.setTitle(mCurrentWebAppName);
                sp.setText(String.format(Utils.getStringById(R.string.dialog_share_app_xx), mCurrentWebAppUrl));
                sp.setUrl(mCurrentWebAppUrl);
                Platform wei_xin_friends = ShareSDK.getPlatform(WechatMoments.NAME);
                // Setting the share type after getPlatform still takes effect, because the
                // parameters are only read by the share call below.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                wei_xin_friends.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        LogUtil.e("on complete");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("on complete on ui");
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.wechat_moments_share_successfully),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        LogUtil.e("on error");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("on error on ui");
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.wechat_moments_share_fail),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtil.e("on cancel");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("on cancel on ui");
                                NiftyNotificationView.build((Activity) mContext, Utils.getStringById(R.string.wechat_moments_share_cancel),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }
                });
                // 执行图文分享
                wei_xin_friends.share(sp);
                mCustomShareDialog.dismiss();
            }
        });
        mShareXinLangWeiBo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setTitle(mCurrentWebAppName);
                // Weibo gets no separate URL field; the link reaches it only inside the formatted
                // text.
                sp.setText(String.format(Utils.getStringById(R.string.dialog_share_app_xx), mCurrentWebAppUrl));
                Platform xin_lang = ShareSDK.getPlatform(SinaWeibo.NAME);
                xin_lang.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.sina_share_successfully),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.sina_share_fail),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.sina_share_cancel),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }
                });
                // 执行图文分享
                xin_lang.share(sp);
                mCustomShareDialog.dismiss();
            }
        });
        mShareQQFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.e("share to qq");
                // QQ links the URL through setTitleUrl rather than setUrl, so the title itself
                // carries the link.
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitle(mCurrentWebAppName);
                sp.setText(String.format(Utils.getStringById(R.string.dialog_share_app_xx), mCurrentWebAppUrl));
                sp.setTitleUrl(mCurrentWebAppUrl); // 标题的超链接
                Platform qq_friend = ShareSDK.getPlatform(QQ.NAME);
                qq_friend.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        LogUtil.e("on complete");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.qq_share_successfully),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        LogUtil.e("on error");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.qq_share_fail),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtil.e("on cancel ");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.qq_share_cancel),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }
                });
                // 执行图文分享
                qq_friend.share(sp);
                mCustomShareDialog.dismiss();
            }
        });
        mShareQQZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QZone.ShareParams sp = new QZone.ShareParams();
                sp.setTitle(mCurrentWebAppName);
                sp.setText(String.format(Utils.getStringById(R.string.dialog_share_app_xx), mCurrentWebAppUrl));
                sp.setTitleUrl(mCurrentWebAppUrl); // 标题的超链接
                // QZone also receives the title and URL as the site name and site link.
                sp.setSite(mCurrentWebAppName);
                sp.setSiteUrl(mCurrentWebAppUrl);
                Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
                qq_zone.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.qq_zone_share_successfully),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.qq_zone_share_fail),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NiftyNotificationView.build((Activity) mContext,
                                        Utils.getStringById(R.string.qq_zone_share_cancel),
                                        Effects.flip, R.id.content_frame, mCfg)
                                        .show();
                            }
                        });
                    }
                });
                // 执行图文分享
                qq_zone.share(sp);
                mCustomShareDialog.dismiss();
            }

        });

        mShareCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Places only the URL on the clipboard, under the label "simple text", then
                // confirms with a toast and closes the dialog.
                ClipboardManager clipboard = (ClipboardManager)
                        mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", mCurrentWebAppUrl);
                clipboard.setPrimaryClip(clip);
                SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.text_copyed_to_board));
                mCustomShareDialog.dismiss();
            }
        });
        mShareMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, mCurrentWebAppUrl);
                sendIntent.setType("text/plain");
                // Hands the URL as plain text to whichever app the user picks; the share string is
                // only the chooser's heading and is not sent.
                mContext.startActivity(Intent.createChooser(sendIntent,
                        mContext.getResources().getText(R.string.share)));
                mCustomShareDialog.dismiss();
            }
        });
    }

    /**
     * Stores the values the web-app listeners read at tap time; the flow image listeners do not
     * use them and take their data from setFlowShareInfo's arguments instead.
     */
    public void setShareInfo(String title, String url) {
        mCurrentWebAppName = title;
        mCurrentWebAppUrl = url;
    }

    /**
     * Shares a finished flow's picture (share type 1): the WeChat friend, WeChat moments and Weibo
     * rows each send the image at imagePath, titled with the flow's name.
     */
    public void setFlowShareInfo(final String imagePath, final WebFlow webFlow) {
        // rows[i] shares to platforms[i], so the two arrays must keep the same order and length.
        // Each call replaces any listener these three rows had, including the web-app ones in mode
        // 0.
        final LayoutRipple[] rows = {mShareWeiXinFriend, mShareWeiXinMoments, mShareXinLangWeiBo};
        final String[] platforms = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME};
        for (int i = 0; i < rows.length; i++) {
            // Copied into a final local because the anonymous listener cannot capture the changing
            // loop index.
            final String platformName = platforms[i];
            rows[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WechatMoments.ShareParams is used for all three platforms. Because the share
                    // is an image, only the title and the image path are filled in.
                    Platform.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_IMAGE);
                    try {
                        // The title is the "name" field of the flow's JSON, or an empty string
                        // when that field is absent. If the JSON cannot be parsed the title is
                        // left unset and the image is still shared.
                        sp.setTitle(new org.json.JSONObject(webFlow.getJsonString()).optString("name"));
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    sp.setImagePath(imagePath);
                    Platform platform = ShareSDK.getPlatform(platformName);
                    platform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                            showFlowShareResult(R.string.wechat_share_successfully);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            showFlowShareResult(R.string.share_fail);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            showFlowShareResult(R.string.wechat_share_cancel);
                        }

                        // Used by all three callbacks. It posts a toast to the UI thread, so
                        // mContext must be an Activity here as well.
                        private void showFlowShareResult(final int stringId) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SuperToastUtil.showMessage(mContext, Utils.getStringById(stringId));
                                }
                            });
                        }
                    });
                    platform.share(sp);
                    // As in web-app mode, the dialog closes without waiting for the callbacks.
                    mCustomShareDialog.dismiss();
                }
            });
        }
    }
}
