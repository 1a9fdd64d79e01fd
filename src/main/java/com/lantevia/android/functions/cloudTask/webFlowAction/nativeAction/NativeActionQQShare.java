/*
 * Shares text or music to QQ through ShareSDK, using parameters taken from required and optional
 * maps whose values are lists. Only the first element of each list is used. shareToQQ first
 * applies optional image and text values to one QQ.ShareParams object, then lets the
 * action-specific method check its required key and fill the rest. If that succeeds, it registers
 * a platform listener and starts the share. The listener relays error, cancel and completion back
 * to the NativeActionListener on the UI thread.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction.nativeAction;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class NativeActionQQShare extends NativeAction {

	private Context mQQShareContext;
	/**
	 * Both maps are replaced by the constructor arguments, so these initial empty maps are never
	 * used.
	 */
	private HashMap<String, List> mRequires = new HashMap<String ,List>();
	private HashMap<String, List> mOptionals = new HashMap<String ,List>();
	

	private Activity mQQShareActivity;
	private Platform mQQPlatform;
	private NativeActionListener mActionQQShareListener;
	private QQ.ShareParams mSp;

	/**
	 * These action IDs for shareToQQ are 15 and 16 and are separate from ShareSDK's
	 * Platform.SHARE_TEXT and Platform.SHARE_MUSIC used inside the share params.
	 */
	public static final int SHARE_TEXT   			= 0x000F;
	public static final int SHARE_MUSIC  			= 0x0010;
	
	
	/**
	 * QQ分享
	 * @param mContext
	 * @param mActivity
	 * @param mRequires
	 * @param mOptionals
	 * @param l
	 */
	public NativeActionQQShare(Context mContext,Activity mActivity,HashMap<String, List> mRequires,HashMap<String, List> mOptionals,
			NativeActionListener l) {
		super(mContext,mActivity);
		this.mQQShareActivity = mActivity;
		// The context field is set to the activity, not to the mContext argument.
		this.mQQShareContext  = mActivity;
		this.mRequires = mRequires;
		this.mOptionals = mOptionals;
		this.mActionQQShareListener = l;
		mSp = new QQ.ShareParams();
	}
	
	public boolean shareMessageToQQ() {
		//必需参数
		if(!checkKeyInMap(mRequires,"Text")){
			try {
				mActionQQShareListener.onNativeActionFailure(Utils.getStringById(R.string.need_text));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}
		String message = mRequires.get("Text").get(0).toString();

		// The single message fills title, title URL and text alike.
		mSp.setShareType(Platform.SHARE_TEXT);  
		mSp.setTitleUrl(message);  
		// Runs after the optional step in shareToQQ, so a required Text overwrites an optional
		// Text, e.g. optional "hi" and required "msg" send "msg".
		mSp.setTitle(message);  
		mSp.setText(message);   

		return true;
	}

	
	public boolean shareMusicToQQ() {
		//必须参数
		if(!checkKeyInMap(mRequires,"MusicURL")){
			try {
				mActionQQShareListener.onNativeActionFailure(Utils.getStringById(R.string.need_music_url));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}
		String url = mRequires.get("MusicURL").get(0).toString();

		mSp.setShareType(Platform.SHARE_MUSIC);  
		mSp.setTitleUrl(url);  
		// Music sharing does not set the text, so an optional Text applied earlier is kept.
		mSp.setMusicUrl(url);  

		return true;
	}
	
	
	/**
	 * 以下为普通方法
	 */
	
	public void shareToQQ(int actionId){
		boolean isShare = false;
		//可选参数
		if(mOptionals.size() != 0){
			if(checkKeyInMap(mOptionals,"ImageURL"))
				mSp.setImageUrl(mOptionals.get("ImageURL").get(0).toString());  
			if(checkKeyInMap(mOptionals,"ImageData")){
				mSp.setImagePath(Utils.convertMediaContentUriToPath(Uri.parse(mOptionals.get("ImageData").get(0).toString()),mContext));
			}
			if(checkKeyInMap(mOptionals,"Text")){
				mSp.setText(mOptionals.get("Text").get(0).toString());
			}
		}
		switch(actionId){
		case SHARE_TEXT:
			isShare = shareMessageToQQ();
			break;
		case SHARE_MUSIC:
			isShare = shareMusicToQQ();
			break;
		// An unknown actionId leaves isShare false, so nothing is shared and the listener gets no
		// callback.
		default:
			break;
		}
		if(isShare){
			mQQPlatform = ShareSDK.getPlatform(QQ.NAME);
			mQQPlatform.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					mQQShareActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								mActionQQShareListener.onNativeActionFailure(Utils.getStringById(R.string.share_fail));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
				
				@Override
				public void onCancel(Platform platform, int action) {
					mQQShareActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								mActionQQShareListener.onNativeActionCancel();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
				
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					mQQShareActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								// Completion passes null, not a result list.
								mActionQQShareListener.onNativeActionSuccess(null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			// 执行分享  
			mQQPlatform.share(mSp);
		}
			
	}
	
}
