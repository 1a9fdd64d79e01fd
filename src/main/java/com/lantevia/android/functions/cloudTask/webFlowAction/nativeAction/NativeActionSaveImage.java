/*
 * Saves an image for a web-flow action, choosing the path by which key the requires map holds.
 * With "ImageURL" it downloads the first URL through the shared async HTTP client and writes the
 * response bytes to a time-named JPG under the external storage Download/CloudBox folder. It then
 * shows a toast and reports success. With "ImageData" it only checks that the list is non-empty
 * and reports success or failure, writing no file.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction.nativeAction;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask.BitmapBase64Handler;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;

public class NativeActionSaveImage extends NativeAction {
	

	private Context mSaveImageContext;
	private HashMap<String,List> mRequires = new HashMap<String,List>();
	private NativeActionListener mActionSaveImageListener;
	/**
	 * Used only in the toast text; saveImageToFile builds its folder separately, so both must
	 * change together.
	 */
	private String SAVE_PICTURE_PATH = "Download/CloudBox/" ;
	BitmapBase64Handler mHandler = new BitmapBase64Handler();
	Activity mActivity;
	
	/**
	 * 保存图片
	 * @param mContext
	 * @param mActivity
	 * @param l
	 * @param requires
	 */
	public NativeActionSaveImage(Context mContext,Activity mActivity,NativeActionListener l,HashMap<String,List> requires){
		super(mContext, mActivity);
		this.mSaveImageContext = mContext;
		this.mActionSaveImageListener  = l;
		this.mActivity = mActivity;
		this.mRequires = requires;
	}

	/**
	 * 以下为公共方法
	 */
	
	public void saveImage() {
		// ImageURL wins when both keys are present, and with neither key no callback is made.
		if(mRequires.containsKey("ImageURL")){
			LogUtil.e("save image url");
			saveImageURL();
		}else if(mRequires.containsKey("ImageData")){
			LogUtil.e("save image data");
			saveImageData();
		}
		
	}
	
	/**
	 * 以下为非公共方法
	 */
	
	private void saveImageData(){
		List<String> keyNameList = mRequires.get("ImageData");
		if(keyNameList.size() <= 0){
			try {
				mActionSaveImageListener.onNativeActionFailure(Utils.getStringById(R.string.save_fail));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			try {
				mActionSaveImageListener.onNativeActionSuccess(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void saveImageURL(){
		List<String> keyNameList = mRequires.get("ImageURL");
		
		// An empty URL list returns without any listener callback.
		if(keyNameList.size() <= 0){
			LogUtil.e("return");
			return;
		}
		
		String url = keyNameList.get(0);
		LogUtil.e("url: " + url);
		LanteViaRestClient.asyncHttpClient.get(mSaveImageContext,url,new AsyncHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				try {
					mActionSaveImageListener.onNativeActionFailure(Utils.getStringById(R.string.get_picture_data_fail));
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);
				// The response bytes are written unchanged, with no check that they form an image.
				saveImageToFile(responseBody);
				
			}
		});
	}
	
	public void saveImageToFile(byte[] mImageByte){
		File root=new File(Environment.getExternalStorageDirectory()
                + File.separator + "Download" + File.separator + "CloudBox" + File.separator);
	    // The mkdirs result is not checked; if the folder cannot be made, opening the stream
	    // throws IOException and the failure branch reports save_picture_fail.
	    if (!root.exists()) {
	    	root.mkdirs();
	    }
	    // The name comes from the current milliseconds, e.g. 1234 gives img_1234.jpg, so two saves
	    // in the same millisecond target the same file.
	    String fname = "img_"+ System.currentTimeMillis() +".jpg";
	    File sdImageMainDirectory = new File(root, fname);
	    try {
	    	FileOutputStream outStream = new FileOutputStream(sdImageMainDirectory);
	    	outStream.write(mImageByte);
	    	outStream.flush();
	    	outStream.close();
			// Only the toast is posted to the UI thread; the success callback below runs on the
			// calling thread.
			mActivity.runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					SuperToastUtil.greenStyleDisplay(mActivity,String.format(Utils.getStringById(R.string.save_picture_to), SAVE_PICTURE_PATH));
				}
			});
			
	    	try {
				mActionSaveImageListener.onNativeActionSuccess(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}    	
	    	} catch (IOException e) {
	    		LogUtil.e( e.getLocalizedMessage());
	    	// Any IOException from opening, writing or closing logs the message and reports
	    	// save_picture_fail.
	    	try {
				mActionSaveImageListener.onNativeActionFailure(Utils.getStringById(R.string.save_picture_fail));
				return ;
			} catch (JSONException e1) {
				LogUtil.e(e1.getLocalizedMessage());
			}
		}
	}
	
	@Override
	public void setNativeActionListener(NativeActionListener l) {
		super.setNativeActionListener(l);
		// Keeps this local listener, which all callbacks here use, in step with the base class.
		this.mActionSaveImageListener = l;
	}
}
