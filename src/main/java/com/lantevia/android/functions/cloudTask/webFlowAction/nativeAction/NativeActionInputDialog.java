/*
 * Collects one line of text from the user through a custom input dialog and hands it to a
 * NativeActionListener. The constructor builds the dialog and its two button handlers on the UI
 * thread, and inputDialog later sets the title and shows it. Confirming dismisses the dialog,
 * wraps the text in a one-element list and stores it as input history unless an entry with the
 * same content already exists. After that it reports success. Cancelling dismisses the dialog and
 * reports cancel.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction.nativeAction;

import android.app.Activity;
import android.content.Context;

import com.lantevia.android.R;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.UserInputHistory;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomWebFlowInputTextDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NativeActionInputDialog extends NativeAction {

	// 输入框class
	private CustomWebFlowInputTextDialog mInputTextDialog;
		
	private Context mInputDialogContext;
	private NativeActionListener mActionInputDialogListener;
	/**
	 * Each confirm starts a new list holding only the current input, so the listener receives
	 * just that input.
	 */
	private List<String> mReturns = new ArrayList<>();
	private String mContent;
	private UserInputHistory mUserInputHistory = new UserInputHistory();
	

	
	/**
	 * 显示输入框
	 */
	public NativeActionInputDialog(Context mContext, final Activity mActivity,
			NativeActionListener l) {
		super(mContext, mActivity);
		this.mInputDialogContext = mContext;
		this.mActionInputDialogListener = l;
		// The dialog is created inside this runnable, so mInputTextDialog stays null until the
		// runnable has run, and getDialog called from another thread right after construction can
		// return null.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mInputTextDialog = new CustomWebFlowInputTextDialog(
						mInputDialogContext, R.style.customInputDialog,mActivity);
				mInputTextDialog.setNegativeOnClickListener(new CustomWebFlowInputTextDialog.NegativeOnClickListener() {

					@Override
					public void onClick() {
						mInputTextDialog.dismiss();
						try {
							mActionInputDialogListener.onNativeActionCancel();
						} catch (JSONException e) {
							e.printStackTrace();
						}			
					}
				});
				
				mInputTextDialog.setPositiveOnClickListener(new CustomWebFlowInputTextDialog.PositiveOnClickListener() {

					@Override
					public void onClick() {
						mInputTextDialog.dismiss();
						// The text is read after dismiss, from the same dialog instance, so the
						// typed content is still available.
						mContent = mInputTextDialog.getContentText().toString();
						mReturns = new ArrayList<>();
						mReturns.add(mContent);
						
						//存储历史记录
						mUserInputHistory = new UserInputHistory(mContent, mContent);
						//判断数据库是否已经有一样的历史记录
						saveUserInputToDB(mUserInputHistory);
						
						try {
							mActionInputDialogListener.onNativeActionSuccess(mReturns);
						} catch (JSONException e) {
							// If the success callback throws JSONException, the same listener is
							// then told of a failure with the exception text, so it may see both
							// callbacks for one input.
							try {
								mActionInputDialogListener.onNativeActionFailure(e.toString());
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							e.printStackTrace();
						}
						
					}

				});

			}
		});
	}
	
	/**
	 * 以下为数值改变的方法
	 */
	
	@Override
	public void setNativeActionListener(NativeActionListener l) {
		super.setNativeActionListener(l);
		// The button handlers call this field, not the base class listener, so both must be
		// updated for a new listener to receive results.
		mActionInputDialogListener = l;
	}
	
	/**
	 * 以下为取值的方法
	 */
	
	public CustomWebFlowInputTextDialog getDialog(){
		return mInputTextDialog;
	}
	
	/**
	 * 以下为普通方法
	 */
	
	public void inputDialog(int actionId){
		// 11 为输入文本，其余均为输入网址
		if(actionId == 11){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mInputTextDialog.setTitle(Utils.getStringById(R.string.please_input_text));
					mInputTextDialog.show();
				}
			});
		}else{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mInputTextDialog.setTitle(Utils.getStringById(R.string.please_input_url));
					mInputTextDialog.show();
				}
			});
		}
	}
	
	public void saveUserInputToDB(UserInputHistory mUserInputHistoryInsertItem){
		List<UserInputHistory> mUserInputHistoryList = new ArrayList<UserInputHistory>();
		boolean mEqualsBtn = false;
		// Loads every stored history and compares contents by exact string equality, e.g. stored
		// "abc" with input "abc" skips the insert while "ABC" is inserted; the loop never stops
		// early, so its cost grows with the table.
		mUserInputHistoryList = DBService.getInstance(mContext).getAllUserInputHistory();
		for(int i = 0 ;i < mUserInputHistoryList.size();i++){
			if(mUserInputHistoryList.get(i).getInputContent().toString().equals(mUserInputHistoryInsertItem.getInputContent().toString()))
				mEqualsBtn = true;
		}
		if(!mEqualsBtn){
			DBService.getInstance(mContext).insertUserInputHistory(mUserInputHistoryInsertItem);
		}
	}
		
}
