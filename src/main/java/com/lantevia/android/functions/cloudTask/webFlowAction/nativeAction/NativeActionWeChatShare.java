/*
 * Builds and sends ShareSDK share requests to the Wechat (chat session) and WechatMoments
 * (timeline) platforms from parameter maps passed in by the web flow. Each share method first sets
 * the share type and picks the platform. It then reads the first list element under a key from
 * mRequires (mandatory) or mOptionals, fills the shared sp object and calls shareToWX. A missing
 * mandatory key is reported through the listener instead. shareToWX attaches a ShareSDK listener
 * that forwards completion, error and cancel to the NativeActionListener on the UI thread.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction.nativeAction;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lantevia.android.R;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NativeActionWeChatShare extends NativeAction{
    /**
     * One parameter object reused by every share method on this instance; fields set by an earlier
     * call, such as a title or an image path, stay on it unless a later call overwrites them.
     */
    private WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
    /**
     * Maps a parameter name such as "Text", "URL", "ImageData", "ImageURL" or "MusicURL" to a list
     * of values; the share methods only ever read the element at index 0.
     */
    private HashMap<String,List> mRequires = new HashMap<String,List>();
    private HashMap<String,List> mOptionals = new HashMap<String,List>();
    private Activity mWXShareActivity;
    private Context mWXShareContext;
    private NativeActionListener mNativeActionWeChatShareListener;
    /**
     * Chosen by each share method right before shareToWX uses it to register the listener and
     * start the share.
     */
    private Platform mWXPlatform;
    public NativeActionWeChatShare(Context pContext, Activity pActivity, HashMap<String,List> pRequires, HashMap<String,List> mPOptionals, NativeActionListener pNativeActionWeChatShareListener) {
        super(pContext, pActivity);
        mWXShareContext=pContext;
        mWXShareActivity=pActivity;
        mRequires = pRequires;
        mOptionals = mPOptionals;
        mNativeActionWeChatShareListener = pNativeActionWeChatShareListener;
    }
    /**
     * Updates both the superclass copy and this class's own field, because the share callbacks
     * here read the local field.
     */
    public void setNativeActionListener(NativeActionListener pNativeActionWeChatShareListener){
        super.setNativeActionListener(pNativeActionWeChatShareListener);
        mNativeActionWeChatShareListener = pNativeActionWeChatShareListener;
    }
    /**
     * Loads each content Uri as a full Bitmap through MediaStore, in input order. A Uri that fails
     * with IOException is reported to the listener and skipped, so the result can be shorter than
     * the input and its indexes then no longer line up. For example, three Uris with the second
     * failing give two bitmaps and one failure callback.
     */
    public List<Bitmap> parseImageUri(List<Uri> requireImageDatas){
        ContentResolver cr = mWXShareContext.getContentResolver();
        List<Bitmap> mData = new ArrayList<Bitmap>();
        Bitmap bitmap;
        for(int i=0;i<requireImageDatas.size();i++) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(cr, requireImageDatas.get(i));
                mData.add(bitmap);
            } catch (IOException ex) {
                try {
                    mNativeActionWeChatShareListener.onNativeActionFailure(ex.getLocalizedMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mData;
    }
    public void shareTextToTimeLine(){
        // Share type and platform are set before validation, so they change on sp and the platform
        // field even when the required key is missing.
        sp.setShareType(Platform.SHARE_TEXT);
        mWXPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
        if(checkKeyInMap(mRequires, "Text")) {
            // Uses the first Text entry; toString accepts any element type here.
            sp.setText(mRequires.get("Text").get(0).toString());
            shareToWX();
        }
        else{
            try {
                mNativeActionWeChatShareListener.onNativeActionFailure(Utils.getStringById(R.string
                        .need_text));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void shareURLToTimeLine() {
        sp.setShareType(Platform.SHARE_WEBPAGE);
        mWXPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
        // The optional caption is applied before the required URL check; the URL itself is passed
        // through unchanged, with no scheme added.
        if(checkKeyInMap(mOptionals, "Text"))
            sp.setText(mOptionals.get("Text").get(0).toString());
        if(checkKeyInMap(mRequires,"URL")){
            String url = mRequires.get("URL").get(0).toString();
            sp.setUrl(url);
            shareToWX();
        }
        else
        {
            try {
                mNativeActionWeChatShareListener.onNativeActionFailure(Utils.getStringById(R.string
                        .need_url));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void shareImageToTimeLine(){
        sp.setShareType(Platform.SHARE_IMAGE);
        mWXPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
        List mImageUri;
        List<Bitmap> mImageBitmap = new ArrayList<Bitmap>();
         // ImageData takes precedence over ImageURL when both are present, and only the first
         // image is shared.
         if(checkKeyInMap(mRequires,"ImageData")) {
            mImageUri = mRequires.get("ImageData");
            // The first ImageData entry must be a String holding a content Uri; it is converted to
            // a file path because the share is given a local image path.
            Uri uri = Uri.parse((String) mImageUri.get(0));
            sp.setImagePath(Utils.convertMediaContentUriToPath(uri, mContext));
            shareToWX();

        }
        else if(checkKeyInMap(mRequires,"ImageURL")) {
            List ImageURL = mRequires.get("ImageURL");
            // A remote image address is handed to ShareSDK as given.
            sp.setImageUrl((String) ImageURL.get(0));
            shareToWX();
        }
        else{
            try {
                mNativeActionWeChatShareListener.onNativeActionFailure(Utils.getStringById(R.string
                        .need_data_picture_or_url));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void shareMusicToTimeLine(){
        sp.setShareType(Platform.SHARE_MUSIC);
        mWXPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
        if(checkKeyInMap(mOptionals, "Text"))
            sp.setText(mOptionals.get("Text").get(0).toString());
        if(checkKeyInMap(mRequires,"MusicURL")) {
            // The cast requires the value to be a String, unlike the toString calls used in the
            // other methods.
            String musicurl = (String) mRequires.get("MusicURL").get(0);
            sp.setMusicUrl(musicurl);
            shareToWX();
        }
        else{
            try {
                mNativeActionWeChatShareListener.onNativeActionFailure(Utils.getStringById(R.string
                        .need_music_url));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void shareTextToSession(){
        sp.setShareType(Platform.SHARE_TEXT);
        // Wechat targets a chat session, whereas the TimeLine methods use WechatMoments.
        mWXPlatform = ShareSDK.getPlatform(Wechat.NAME);
        if(checkKeyInMap(mRequires, "Text")) {
            String text = (String) mRequires.get("Text").get(0);
            sp.setText(text);
            shareToWX();
        }
        else{
            try {
                mNativeActionWeChatShareListener.onNativeActionFailure(Utils.getStringById(R.string
                        .need_text));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void shareURLToSession() {
        sp.setShareType(Platform.SHARE_WEBPAGE);
        mWXPlatform = ShareSDK.getPlatform(Wechat.NAME);
        if(checkKeyInMap(mOptionals, "Text"))
            sp.setText(mOptionals.get("Text").get(0).toString());
        if(checkKeyInMap(mRequires,"URL")){
            String url = (String) mRequires.get("URL").get(0);
            if(!url.startsWith("http")){
                url = "http://" + url;
            }
            final String finalUrl = url;
            LogUtil.e("url: " + finalUrl);
            // A one-element array lets the anonymous Runnable assign the title, since captured
            // locals must be effectively final.
            final String[] title = {null};
            // Fetch the page title off the UI thread before sharing
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Document doc = null;
                    if(finalUrl.startsWith("http://") || finalUrl.startsWith("https://")){
                        try {
                            doc = Jsoup.parse(new URL(finalUrl), 5000);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(doc!=null) {
                            // Takes the text of the title elements inside the page head.
                            title[0] = doc.head().getElementsByTag("title").text();
                        }
                    }
                    if(title[0]!=null) {
                        LogUtil.e("title: " + title[0]);
                        sp.setTitle(title[0]);
                    }
                    else{
                        // Used when the fetch was skipped or returned no document.
                        sp.setTitle(Utils.getStringById(R.string.share_from_cloudg));
                    }
                    // Overwrites any optional Text set above, so the session message text is
                    // always the URL itself. shareToWX runs on this worker thread, but its
                    // callbacks still reach the listener on the UI thread.
                    sp.setText(finalUrl);
                    sp.setUrl(finalUrl);
                    shareToWX();
                }
            }).start();
        }
        else{
            try {
                mNativeActionWeChatShareListener.onNativeActionFailure(Utils.getStringById(R.string
                        .need_url));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void shareImageToSession(){
        sp.setShareType(Platform.SHARE_IMAGE);
        mWXPlatform = ShareSDK.getPlatform(Wechat.NAME);
        List mImageUri;
        List<Bitmap> mImageBitmap = new ArrayList<Bitmap>();
        // Same selection order as shareImageToTimeLine, applied to the chat session platform.
        if(checkKeyInMap(mRequires,"ImageData")) {
            mImageUri = mRequires.get("ImageData");
            Uri uri = Uri.parse((String) mImageUri.get(0));
            sp.setImagePath(Utils.convertMediaContentUriToPath(uri, mContext));
            shareToWX();
        }
        else if(checkKeyInMap(mRequires,"ImageURL")) {
            List ImageURL = mRequires.get("ImageURL");
            sp.setImageUrl((String) ImageURL.get(0));
            shareToWX();
        }
        else{
            try {
                mNativeActionWeChatShareListener.onNativeActionFailure(Utils.getStringById(R.string
                        .need_data_picture_or_url));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    public void shareMusicToSession(){
        sp.setShareType(Platform.SHARE_MUSIC);
        mWXPlatform = ShareSDK.getPlatform(Wechat.NAME);
        // The optional Text is set here but is replaced below whenever MusicURL is present.
        if(checkKeyInMap(mOptionals, "Text")){
            sp.setText(mOptionals.get("Text").get(0).toString());
        }
        if(checkKeyInMap(mRequires,"MusicURL")){
            String musicurl = mRequires.get("MusicURL").get(0).toString();
            sp.setTitle(Utils.getStringById(R.string.share_from_cloudg));
            // The text becomes the good_music format string with the music address substituted for
            // its placeholder.
            sp.setText(String.format(Utils.getStringById(R.string.good_music), musicurl));
            sp.setMusicUrl(musicurl);
            shareToWX();
        }else{
            try {
                mNativeActionWeChatShareListener.onNativeActionFailure(Utils.getStringById(R.string
                        .need_music_url));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Replaces any listener set by an earlier call on the same platform object, then shares the
     * current state of sp. Each outcome is posted to mActivity's UI thread before the
     * NativeActionListener is called; success passes null as its result.
     */
    public void shareToWX(){
        mWXPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                LogUtil.e("on complete");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mNativeActionWeChatShareListener.onNativeActionSuccess(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtil.e("on error");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mNativeActionWeChatShareListener.onNativeActionFailure(Utils
                                    .getStringById(R.string.share_fail));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.e("on cancel");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mNativeActionWeChatShareListener.onNativeActionCancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The share starts only after the listener is in place, so no outcome arrives without a
        // handler.
        mWXPlatform.share(sp);
    }
    public String parseXmlTitle(String url){
        final String finalUrl=url;
        String title=null;
        // The GET runs on a separate thread, and the method returns without waiting for it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpGet httpGet = new HttpGet(finalUrl);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response=null;
                try {
                    response = httpClient.execute(httpGet);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if(response!=null) {
                        LogUtil.e("response: "+response.getEntity().getContent().toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
         thread.start();

        return title;
    }

}
