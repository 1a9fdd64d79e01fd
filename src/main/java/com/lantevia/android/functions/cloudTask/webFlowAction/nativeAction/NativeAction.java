/*
 * Turns a numeric native action id into device work: sharing text, links, images or music, taking
 * or picking a picture, asking for text or a URL, locating the phone, copying text or saving an
 * image. Callers build it with a context and an activity, set the requires and optionals maps and
 * the listener, then call startAction. For each known id, startAction builds a new helper from the
 * values held at that moment and starts it. The helper reports a result list, a failure message or
 * a cancel through the shared NativeActionListener. The clipboard, location and image picker
 * helpers extend this class to reuse its context fields and checkKeyInMap.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction.nativeAction;

import android.app.Activity;
import android.content.Context;

import com.lantevia.android.functions.cloudTask.webFlowAction.Action;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class NativeAction extends Action {
    /**
     * Public so helper subclasses can use the context for system services and for starting
     * screens; mActivity is passed on to every helper, and the location helper uses it to host its
     * snackbar.
     */
    public Context mContext;
    public Activity mActivity;

    //action list
    public static final int NATIVE_ACTION_UNKNOWN = 0;
    //share to wechat
    public static final int NATIVE_ACTION_SHARE_TEXT_TO_TIMELINE = 1;
    public static final int NATIVE_ACTION_SHARE_URL_TO_TIMELINE = 2;
    public static final int NATIVE_ACTION_SHARE_IMAGE_TO_TIMELINE = 3;
    public static final int NATIVE_ACTION_SHARE_MUSIC_TO_TIMELINE = 4;
    public static final int NATIVE_ACTION_SHARE_TEXT_TO_SESSION = 5;
    public static final int NATIVE_ACTION_SHARE_URL_TO_SESSION = 6;
    public static final int NATIVE_ACTION_SHARE_IMAGE_TO_SESSION = 7;
    public static final int NATIVE_ACTION_SHARE_MUSIC_TO_SESSION = 8;

    public static final int NATIVE_ACTION_TAKE_A_PHOTO = 9;
    public static final int NATIVE_ACTION_PICK_A_IMAGE = 10;
    public static final int NATIVE_ACTION_INPUT_TEXT = 11;//输入对话框
    public static final int NATIVE_ACTION_INPUT_URL = 12;//输入对话框

    public static final int NATIVE_ACTION_GET_CURRENT_LOCATION = 13;//手机获取地理位置

    /**
     * The ids skip 14, 17 and 18. Those values, like 0 and any other unlisted value, reach the
     * default branch of startAction and fail.
     */
    public static final int NATIVE_ACTION_MESSAGE_TO_QQ = 15;//share to qq
    public static final int NATIVE_ACTION_MUSIC_TO_QQ = 16;

    public static final int NATIVE_ACTION_COPY_TO_CLIPBOARD = 19;//复制到剪贴板

    public static final int NATIVE_ACTION_SAVE_IMAGE = 20;//保存图片

    /**
     * Both maps start empty, so helpers get a non-null map when the setters are never called.
     * checkKeyInMap reads only the first element of each list.
     */
    private HashMap<String, List> mRequires = new HashMap<>();
    private HashMap<String, List> mOptionals = new HashMap<>();

    /**
     * Each helper field holds the helper built by the latest startAction of that kind; every new
     * call replaces it.
     */
    private NativeActionWeChatShare mNativeActionWeChatShare;

    private NativeActionListener mListener;
    private NativeActionImagePicker mNativeActionImagePicker;
    private NativeActionInputDialog mNativeActionInputDialog;
    private NativeActionGetLocation mNativeActionGetLocation;
    private NativeActionQQShare mNativeActionQQShare;
    private NativeActionClipboard mNativeActionClipboard;
    private NativeActionSaveImage mNativeActionSaveImage;

    public NativeAction(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    /**
     * Stores the given map itself, not a copy. Call it before startAction, because each helper is
     * built from whatever map is held when startAction runs.
     */
    public void setRequires(HashMap<String, List> requires) {
        mRequires = requires;
    }

    public void setOptionals(HashMap<String, List> optionals) {
        mOptionals = optionals;
    }


    /**
     * Set this before startAction: every helper and the default branch report through this
     * listener.
     */
    public void setNativeActionListener(NativeActionListener listener) {
        mListener = listener;
    }


    /**
     * Picks a helper by actionId, builds it from the current context, activity, maps and listener,
     * and starts it; the outcome comes through the listener, not as a return value. Example:
     * startAction(11) builds an input dialog helper and calls inputDialog(11), while
     * startAction(14) matches no case and reports failure.
     */
    public void startAction(int actionId) {
        switch (actionId) {
            case NATIVE_ACTION_SHARE_TEXT_TO_TIMELINE:
                mNativeActionWeChatShare = new NativeActionWeChatShare(mContext, mActivity, mRequires, mOptionals, mListener);
                mNativeActionWeChatShare.shareTextToTimeLine();
                break;
            case NATIVE_ACTION_SHARE_URL_TO_TIMELINE:
                //URL
                mNativeActionWeChatShare = new NativeActionWeChatShare(mContext, mActivity, mRequires, mOptionals, mListener);
                mNativeActionWeChatShare.shareURLToTimeLine();
                break;
            case NATIVE_ACTION_SHARE_IMAGE_TO_TIMELINE:
                //Image_to_timeline
                mNativeActionWeChatShare = new NativeActionWeChatShare(mContext, mActivity, mRequires, mOptionals, mListener);
                mNativeActionWeChatShare.shareImageToTimeLine();
                break;
            case NATIVE_ACTION_SHARE_MUSIC_TO_TIMELINE:
                //音乐
                mNativeActionWeChatShare = new NativeActionWeChatShare(mContext, mActivity, mRequires, mOptionals, mListener);
                mNativeActionWeChatShare.shareMusicToTimeLine();
                break;
            case NATIVE_ACTION_SHARE_TEXT_TO_SESSION:
                //文字
                mNativeActionWeChatShare = new NativeActionWeChatShare(mContext, mActivity, mRequires, mOptionals, mListener);
                mNativeActionWeChatShare.shareTextToSession();
                break;
            case NATIVE_ACTION_SHARE_URL_TO_SESSION:
                //网页分享
                mNativeActionWeChatShare = new NativeActionWeChatShare(mContext, mActivity, mRequires, mOptionals, mListener);
                mNativeActionWeChatShare.shareURLToSession();
                break;
            case NATIVE_ACTION_SHARE_IMAGE_TO_SESSION:
                //分享图片
                mNativeActionWeChatShare = new NativeActionWeChatShare(mContext, mActivity, mRequires, mOptionals, mListener);
                mNativeActionWeChatShare.shareImageToSession();
                break;
            case NATIVE_ACTION_SHARE_MUSIC_TO_SESSION:
                //分享音乐
                mNativeActionWeChatShare = new NativeActionWeChatShare(mContext, mActivity, mRequires, mOptionals, mListener);
                mNativeActionWeChatShare.shareMusicToSession();
                break;
            case NATIVE_ACTION_TAKE_A_PHOTO:
                //拍照
                mNativeActionImagePicker = new NativeActionImagePicker(mContext, mActivity, mListener);
                mNativeActionImagePicker.takeAPhoto();
                break;
            case NATIVE_ACTION_PICK_A_IMAGE:
                //选择相册
                mNativeActionImagePicker = new NativeActionImagePicker(mContext, mActivity, mListener);
                mNativeActionImagePicker.pickAnImage();
                break;
            case NATIVE_ACTION_INPUT_TEXT:
                //输入文字
                mNativeActionInputDialog = new NativeActionInputDialog(mContext, mActivity, mListener);
                // Both input ids go to the same method, and the id is passed on so that method can
                // tell the text case from the URL case.
                mNativeActionInputDialog.inputDialog(actionId);
                break;
            case NATIVE_ACTION_INPUT_URL:
                //输入网址
                mNativeActionInputDialog = new NativeActionInputDialog(mContext, mActivity, mListener);
                mNativeActionInputDialog.inputDialog(actionId);
                break;
            case NATIVE_ACTION_GET_CURRENT_LOCATION:
                //获取当前地理位置
                mNativeActionGetLocation = new NativeActionGetLocation(mContext, mActivity, mListener);
                mNativeActionGetLocation.Located();
                break;
            case NATIVE_ACTION_MESSAGE_TO_QQ:
                //QQ转发
                mNativeActionQQShare = new NativeActionQQShare(mContext, mActivity, mRequires, mOptionals, mListener);
                // Ids 15 and 16 both call shareToQQ and pass the id along to tell the two cases
                // apart.
                mNativeActionQQShare.shareToQQ(actionId);
                break;
            case NATIVE_ACTION_MUSIC_TO_QQ:
                //qq 音乐
                mNativeActionQQShare = new NativeActionQQShare(mContext, mActivity, mRequires, mOptionals, mListener);
                mNativeActionQQShare.shareToQQ(actionId);
                break;
            case NATIVE_ACTION_COPY_TO_CLIPBOARD:
                //复制到剪贴板
                mNativeActionClipboard = new NativeActionClipboard(mContext, mActivity, mListener, mRequires);
                mNativeActionClipboard.copyToClipboard();
                break;
            case NATIVE_ACTION_SAVE_IMAGE:
                //保存图片
                mNativeActionSaveImage = new NativeActionSaveImage(mContext, mActivity, mListener, mRequires);
                mNativeActionSaveImage.saveImage();
                break;
            // An unknown id fails with a fixed message. A JSONException thrown by the listener is
            // only printed.
            default:
                try {
                    mListener.onNativeActionFailure("「请将云集升级至最新版」");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Returns true only when the map is non-empty, contains the key, and the key's list has a
     * non-null first element. Examples: a map with Text=[hi] gives true; Text=[] or Text=[null]
     * gives false, and so does an empty map.
     */
    public boolean checkKeyInMap(HashMap<String, List> hashMap, String key) {
        //判断是否存在关键字
        if (hashMap.size() != 0) {
            if (hashMap.containsKey(key) != false) {
                List<Object> list = hashMap.get(key);
                if (list.size() != 0) {
                    if (hashMap.get(key).get(0) != null) {
                        return true;
                    } else return false;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Callback from a helper back to the flow: success carries a result list (the clipboard helper
     * passes null), failure carries a message string, and cancel carries nothing. Any of these may
     * throw JSONException, which the callers in these files catch and print.
     */
    public interface NativeActionListener {

        void onNativeActionSuccess(List returnObjectList) throws JSONException;

        void onNativeActionFailure(String message) throws JSONException;

        void onNativeActionCancel() throws JSONException;
    }
}
