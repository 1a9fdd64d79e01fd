/*
 * Text-input dialog with a title, an edit field, and a list of up to five earlier inputs from the
 * database that contain the current text. The history is loaded once in the constructor. Each text
 * change filters that cached list again through matchHistory and puts a fresh adapter on the list
 * view. Tapping a history row copies it into the field with the watcher detached, so the
 * suggestions stay as they were. The confirm and cancel areas only call the caller's listeners,
 * and the text is read through getContentText.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.UserInputHistory;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.LayoutCircleRipple;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

import java.util.ArrayList;
import java.util.List;

public class CustomWebFlowInputTextDialog extends Dialog {
  private PositiveOnClickListener mPositiveOnClickListener;
  private NegativeOnClickListener mNegativeOnClickListener;

  private LayoutCircleRipple mPositiveRipple;
  private LinearLayout mNegativeLl;

  private EditText mSearchContentEt;
  private TextView mTitle;
  private ListView mUserHistoryLv;
  private userInputHistoryAdapter mUserInputHistoryAdapter;
  private Context mContext;
  Activity mActivity;

  /**
   * The full history, loaded once in the constructor and not reloaded while the dialog is open.
   */
  private List<UserInputHistory> mUserInputHistoryList = new ArrayList<>();
  /**
   * The subset shown in the list, rebuilt by matchHistory on every text change.
   */
  private List<UserInputHistory> mMatchInputHistoryList = new ArrayList<>();

  public CustomWebFlowInputTextDialog(Context context, int theme, Activity activity) {
    super(context, theme);
    setContentView(R.layout.custom_input_text_dialog);

    mContext = context;
    mActivity = activity;

    mTitle = (TextView) findViewById(R.id.custom_input_dialog_title);
    mSearchContentEt = (EditText) findViewById(R.id.custom_input_dialog_content);
    mPositiveRipple = (LayoutCircleRipple) findViewById(R.id.custom_input_dialog_confirm_ripple);
    mPositiveRipple.setBackgroundColor(Color.parseColor("#F1F1F1"));
    mNegativeLl = (LinearLayout) findViewById(R.id.custom_input_dialog_cancel_ll);
    mUserHistoryLv = (ListView) findViewById(R.id.custom_input_dialog_user_input_history_lv);

    // mHandler and mTextWatcher are declared further down, but field initializers run before the
    // constructor body, so both already exist here. The 400 ms delay gives the dialog window time
    // to appear before the soft keyboard is requested.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Utils.showSoftInput(mContext, mSearchContentEt);
      }
    }, 400);

    mUserInputHistoryList = DBService.getInstance(mContext).getAllUserInputHistory();
    // The field starts empty, and matchHistory returns nothing for empty text, so the list stays
    // empty until the user types.
    mMatchInputHistoryList = matchHistory(mUserInputHistoryList, mSearchContentEt.getText().toString());
    mUserInputHistoryAdapter = new userInputHistoryAdapter(mMatchInputHistoryList);
    mUserHistoryLv.setAdapter(mUserInputHistoryAdapter);

    getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
    // Not cancelable, so neither the back key nor a touch outside closes it. Closing is left to
    // the listeners.
    setCancelable(false);

    mSearchContentEt.addTextChangedListener(mTextWatcher);
    mPositiveRipple.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is not dismissed here. A null listener makes the tap do nothing.
        if (mPositiveOnClickListener != null) mPositiveOnClickListener.onClick();
      }
    });

    mNegativeLl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mNegativeOnClickListener != null) mNegativeOnClickListener.onClick();
      }
    });
  }

  /**
   * 设置确认按钮监听事件
   *
   * @param listener the listener 要接受的监听器
   **/
  public void setPositiveOnClickListener(PositiveOnClickListener listener) {
    mPositiveOnClickListener = listener;
  }

  public interface PositiveOnClickListener {
    void onClick();
  }

  /**
   * 设置取消按钮监听事件
   *
   * @param listener the listener 要接受的监听器
   **/
  public void setNegativeOnClickListener(NegativeOnClickListener listener) {
    mNegativeOnClickListener = listener;
  }

  public interface NegativeOnClickListener {
    void onClick();
  }

  /**
   * 得到文本内容
   **/
  public String getContentText() {
    return mSearchContentEt.getText().toString();
  }

  /**
   * 得到EditText的对象
   **/
  public EditText getContentEtv() {
    return mSearchContentEt;
  }

  /**
   * 设置对话框标题
   *
   * @param title 标题内容
   **/
  public void setTitle(String title) {
    mTitle.setText(title);
  }

  /**
   * 得到对话框标题
   */
  public String getTitle() {
    return mTitle.getText().toString();
  }

  Handler mHandler = new Handler();

  TextWatcher mTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Each change creates a new adapter instead of updating the old one, so
      // mUserInputHistoryAdapter keeps pointing at the first adapter only.
      mMatchInputHistoryList = matchHistory(mUserInputHistoryList, mSearchContentEt.getText().toString());
      mUserHistoryLv.setAdapter(new userInputHistoryAdapter(mMatchInputHistoryList));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  private class userInputHistoryAdapter extends BaseAdapter {
    private List<UserInputHistory> mList = new ArrayList<>();

    public userInputHistoryAdapter(List<UserInputHistory> list) {
      mList = list;
    }

    @Override
    public int getCount() {
      return mList.size();
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // A row is inflated only when no recycled view is passed in. A reused view gets new text
        // and a new click listener below, so nothing from its previous row is left on it.
        convertView = getLayoutInflater().inflate(R.layout.item_user_input_history, null);
      }
      LayoutRipple itemRl = (LayoutRipple) convertView.findViewById(R.id.item_user_input_history_layout_rp);
      TextView historyTv = (TextView) convertView.findViewById(R.id.item_user_input_history_tv);
      historyTv.setText(mList.get(position).getInputContent());

      itemRl.setOnClickListener(new onRippleItemClickListener(mList.get(position).getInputContent()));
      return convertView;
    }
  }

  public class onRippleItemClickListener implements View.OnClickListener {
    String mContent;

    public onRippleItemClickListener(String content) {
      mContent = content;
    }

    @Override
    public void onClick(View v) {
      // With the watcher detached, setText does not trigger onTextChanged, so the list is not
      // filtered against the chosen entry. Adding the watcher back afterwards means later typing
      // filters again.
      mSearchContentEt.removeTextChangedListener(mTextWatcher);
      mSearchContentEt.setText(mContent);
      mSearchContentEt.addTextChangedListener(mTextWatcher);
    }
  }

  /**
   * Keeps the entries whose content contains the text as a case-sensitive substring, then takes up
   * to five from the end of those matches, in reverse order. Example: with matches m0 to m6, size2
   * is 7 and maxSize stays 5, giving m6, m5, m4, m3, m2. With three matches the result is m2, m1,
   * m0. Empty text gives an empty list.
   */
  public List matchHistory(List<UserInputHistory> originList, String content) {
    int size1 = originList.size();
    List<UserInputHistory> newMatchUserInputList = new ArrayList<UserInputHistory>();
    for (int i = 0; i < size1; i++) {
      if (!content.equals("")) {
        if (originList.get(i).getInputContent().contains(content)) {
          newMatchUserInputList.add(originList.get(i));
        }
      }
    }

    int size2 = newMatchUserInputList.size();
    int maxSize = 5;
    // Limits the result to the number of matches when there are fewer than five, so the index
    // size2 - 1 - i never goes below 0.
    if (size2 < maxSize) {
      maxSize = size2;
    }
    // 把新的list按最新插入的数据进行排列
    List<UserInputHistory> matchList = new ArrayList<UserInputHistory>();
    for (int i = 0; i < maxSize; i++) {
      matchList.add(newMatchUserInputList.get(size2 - 1 - i));
    }
    return matchList;
  }
}
