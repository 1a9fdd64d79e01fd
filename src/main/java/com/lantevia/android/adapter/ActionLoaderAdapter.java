/*
 * Backs a ListView of actions parsed from a JSON string, where actions are grouped and each
 * group's first row shows the group name. Every flat list position is converted to a group index
 * and an index inside that group, and that pair is then used to read the action's name, icon,
 * input/output summary and added status. Tapping a row passes its current expand state to the
 * ActionLoaderAdapterListener and then flips that state in mExpandedRows; the add button calls
 * chooseAction. setActionListJsonString and updateView change what the next getView pass shows.
 */
package com.lantevia.android.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler.ParseActionListJsonArray;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;
import com.lantevia.android.widget.materialDesignEffect.LayoutRippleListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionLoaderAdapter extends BaseAdapter {

    /**
     * Returned by getActionStatus when the action's id appears in mActionListJsonString;
     * ACTION_UN_CHOSE is returned otherwise.
     */
    private static final int ACTION_CHOSE = 1;

    private static final int ACTION_UN_CHOSE = 0;

    private Context mContext;

    /**
     * Holds all group and action data. updateView replaces it, and ActionClickListener keeps its
     * own reference to the instance that existed when the row was bound.
     */
    private ParseActionListJsonArray mJsonArray;

    /**
     * Cached from mJsonArray and used as the loop bound in both position-mapping methods, so it
     * has to be refreshed every time mJsonArray changes.
     */
    private int mGroupCount;

    private DisplayImageOptions mOptions;

    /**
     * Must be set through setActionListItemClickListener before any row or add button is tapped,
     * because onClick calls it directly.
     */
    private ActionLoaderAdapterListener mActionListAdapterListener;

    /**
     * Click types that ActionClickListener switches on: one expands or collapses a row, the other
     * adds the action.
     */
    private static final int SHOW_INPUT_OUTPUT = 0;

    private static final int CHOOSE_THIS_ACTION = 1;

    /**
     * Used only to scroll the list after the last row's panel finishes expanding.
     */
    private ListView mListView;

    /**
     * Scratch fields that every getView call overwrites with the group and in-group index of the
     * row being bound. Listeners copy the values at construction, so later binds do not change
     * them.
     */
    int mGroupPosition;

    int mPositionInGroup;

    // list position -> whether its input/output panel is expanded
    HashMap mExpandedRows = new HashMap();

    boolean mHasReused ;

    /**
     * Child views of one row. getView fills a new holder on each call and gives it to
     * ActionClickListener, which passes it to the listener so the panel can be animated.
     */
    public static class ViewHolder {
        public TextView contentTextView;

        public TextView headTextView;

        public ImageView imageView;

        public LayoutRipple layoutRipple;

        public LinearLayout inputLl, outputLl;

        public TextView inputTv, outputTv;

        public LinearLayout inputOutputLl;

        public ButtonRectangle statusBtn;
    }

    /**
     * JSON strings of actions that have already been added; each one is parsed for its "id" in
     * getActionStatus. With an empty list, every row shows the add button.
     */
    private List<String> mActionListJsonString = new ArrayList<>();

    /**
     * Positions that the map does not hold yet are added as collapsed, so getView and the click
     * handler find an entry for every action in the new data.
     */
    public void updateView(String string) throws JSONException {
        // If parsing throws, the method exits before any field is assigned, so the adapter keeps
        // its previous data.
        mJsonArray = new ParseActionListJsonArray(string);
        mGroupCount = mJsonArray.getGroupCount();
        // getCount now reads the new data. Entries for positions beyond the new count stay in the
        // map, and existing entries keep their expand state.
        for (int i = 0; i < getCount(); i++) {
            if (!mExpandedRows.containsKey(i)) {
                mExpandedRows.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public void setActionListJsonString(List<String> actionListJsonString) {
        // The list is stored as given, not copied. Rows pick up changes only when they are next
        // bound, for example after updateView calls notifyDataSetChanged.
        this.mActionListJsonString = actionListJsonString;
    }

    public ActionLoaderAdapter(Context context, String string, ListView listView) {
        mContext = context;
        mListView = listView;
        try {
            // A parse failure is only printed, and construction continues to the group count.
            mJsonArray = new ParseActionListJsonArray(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGroupCount = mJsonArray.getGroupCount();
        // Shows the placeholder while loading, for an empty URI and on failure, caches in memory
        // and on disk, and rounds the icon's corners by 15.
        mOptions = new DisplayImageOptions
                .Builder()
                .showImageOnLoading(R.drawable.ic_placeholder)
                .showImageForEmptyUri(R.drawable.ic_placeholder)
                .showImageOnFail(R.drawable.ic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(15))
                .build();

        // Every row starts collapsed. The constructor and updateView seed an entry for each
        // position because getView and onClick unbox the map value without checking for it.
        for (int i = 0; i < getCount(); i++) {
            mExpandedRows.put(i,false);
        }
    }

    @Override
    public int getCount() {
        int currentCount = 0;
        try {
            currentCount = mJsonArray.getAllActionCount();
        } catch (JSONException e) {
            LogUtil.e(e.getLocalizedMessage());
        }
        return currentCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an action; callers look up data through the
        // position-mapping methods.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is filled on every call, even when convertView is recycled, so its
        // references always belong to the view being returned.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_web_flow_action_list,
                    null);
            mHasReused = false;
        }else{
            mHasReused = true;
        }
        holder.contentTextView = (TextView) convertView.findViewById(R.id
                .item_web_flow_action_list_content_tv);
        holder.imageView = (ImageView) convertView.findViewById(R.id
                .item_web_flow_action_list_image_view);
        holder.headTextView = (TextView) convertView.findViewById(R.id
                .item_web_flow_action_list_head_tv);
        holder.layoutRipple = (LayoutRipple) convertView.findViewById(R.id
                .item_web_flow_action_list_ripple);
        holder.inputLl = (LinearLayout) convertView.findViewById(R.id
                .item_web_flow_action_list_input_ll);
        holder.outputLl = (LinearLayout) convertView.findViewById(R.id
                .item_web_flow_action_list_output_ll);
        holder.inputTv = (TextView) convertView.findViewById(R.id
                .item_web_flow_action_list_input_tv);
        holder.outputTv = (TextView) convertView.findViewById(R.id
                .item_web_flow_action_list_output_tv);
        holder.inputOutputLl = (LinearLayout) convertView.findViewById(R.id
                .item_web_flow_action_list_ll);
        holder.statusBtn = (ButtonRectangle) convertView.findViewById(R.id
                .item_web_flow_action_list_status_btn);

        // This tag is the Integer key that onClick uses to read and toggle mExpandedRows, so it has to
        // match the position being bound now.
        holder.layoutRipple.setTag(position);

        // Translates the flat position into group and in-group indexes, which every data lookup
        // below depends on.
        mGroupPosition = getCurrentGroupPosition(position);
        mPositionInGroup = getCurrentPositionInGroup(position);

        // Both strings stay null if either lookup throws. In that case the length check below
        // throws inside the second try, which logs the error and returns a partly bound row.
        String inputTv = null;
        String outputTv = null;
        try {
            inputTv = getInputString(mGroupPosition, mPositionInGroup);
            outputTv = getOutputString(mGroupPosition, mPositionInGroup);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            final ViewHolder finalHolder = holder;

            // When status is ACTION_UN_CHOSE the button gets a click handler. In the else branch
            // any listener left on a recycled view from an earlier bind is cleared.
            if (getActionStatus(mGroupPosition, mPositionInGroup) == ACTION_UN_CHOSE) {
                holder.statusBtn.setText(mContext.getResources().getString(R.string.add));
                holder.statusBtn.setTextColor(mContext.getResources().getColor(R.color.indicatorBG));
                holder.statusBtn.setOnClickListener(new ActionClickListener(CHOOSE_THIS_ACTION,
                        mGroupPosition, mPositionInGroup, 0,
                        null, 0));
            } else {
                holder.statusBtn.setVisibility(View.VISIBLE);
                holder.statusBtn.setTextColor(mContext.getResources().getColor(R.color
                        .textColorTick));
                holder.statusBtn.setText(mContext.getResources().getString(R.string.already_add));
                holder.statusBtn.setOnClickListener(null);
            }

            // The action name shown is the "cn" field of the action's "name" object.
            holder.contentTextView.setText(mJsonArray.getActionByPosition(mGroupPosition,mPositionInGroup).getJSONObject("name").getString("cn"));

            // panel height in dp: 20 per shown row, extra space below the last item
            int finalHeight = 0;
            // Example: a row that is not last, with both input and output text, gets 20 + 20 + 2 =
            // 42 dp. The last row with only output text gets 20 + 20 = 40 dp.
            if (inputTv.length() > 0) {
                holder.inputLl.setVisibility(View.VISIBLE);
                holder.inputTv.setText(inputTv);
                finalHeight = finalHeight + 20;
            } else {
                holder.inputLl.setVisibility(View
                        .GONE);
            }
            if (outputTv.length() > 0) {
                holder.outputLl.setVisibility(View.VISIBLE);
                holder.outputTv.setText(outputTv);
                finalHeight = finalHeight + 20;
            } else {
                holder.outputLl.setVisibility(View
                        .GONE);
            }
            if (position + 1 == getCount()) {
                finalHeight = finalHeight + 20;
            } else {
                finalHeight = finalHeight + 2;
            }

            // Captures the position, holder and computed dp height so that a tap can animate this
            // row's panel to the height calculated here.
            final ActionClickListener listener = new ActionClickListener(SHOW_INPUT_OUTPUT,
                    mGroupPosition, mPositionInGroup,
                    position, finalHolder, finalHeight);

            holder.layoutRipple.setRippleListener(new LayoutRippleListener() {
                @Override
                public void onRippleStart() {

                }

                @Override
                public void onEventUp() {
                    holder.inputOutputLl.setVisibility(View.VISIBLE);
                    listener.onClick(holder.layoutRipple);
                }

                @Override
                public void onRippleEnd() {

                }
            });

            // Restores the saved expand state when the row is bound again. An expanded panel whose
            // height is still 0 is given its full height at once, without animation.
            if( (Boolean) mExpandedRows.get(position)) {
                holder.inputOutputLl.setVisibility(View.VISIBLE);
                if (holder.inputOutputLl.getHeight() == 0) {
                    LogUtil.e("final height: " + finalHeight);
                int valueHeight =
                            Utils.dpToPx(finalHeight, mContext.getResources());

              holder.inputOutputLl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT,
                        valueHeight));
                }
            }else{
                holder.inputOutputLl.setVisibility(View.GONE);
            }

            // The icon for this action loads asynchronously into the row's ImageView with
            // mOptions.
            ImageLoader.getInstance().displayImage(mJsonArray.getIconInGroupByPosition
                            (mGroupPosition,
                                    mPositionInGroup), holder.imageView,
                    mOptions);

            // Only the first action of each group (in-group index 0) shows the header, which is
            // filled from the group name's "cn" field.
            if (mPositionInGroup == 0) {
                holder.headTextView.setVisibility(View.VISIBLE);
                holder.headTextView.setTextColor(Color.parseColor("#000000"));
                holder.headTextView.setText(mJsonArray.getGroupNameByPosition(mGroupPosition)
                        .getString("cn"));
            } else {
                holder.headTextView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
        }

        return convertView;
    }

    /**
     * Builds a Chinese summary: required entries first, then optional ones, joined by "、", with
     * each entry labelled by translateToZh. Example: required [{count 1, Text}] and optional
     * [{count 2, ImageData}] give "文字、2张图片(可选)".
     */
    public String getInputString(int groupPosition, int positionInGroup) throws JSONException {
        String translateContent = "";
        final JSONObject actionObject = mJsonArray.getActionByPosition(groupPosition,
                positionInGroup);
        final JSONArray requiredArray = actionObject.getJSONArray("required");
        JSONArray optionalArray = actionObject.getJSONArray("optional");
        for (int i = 0; i < requiredArray.length(); i++) {
            // One count is read per entry and used for every alternative inside an "or" entry.
            int count = requiredArray.getJSONObject(i).getInt("count");

            String type = requiredArray.getJSONObject(i).getString("type");
            if (type.equals("or")) {

                final JSONArray orArray = requiredArray.getJSONObject(i).getJSONArray("or");
                for (int j = 0; j < orArray.length(); j++) {
                    type = orArray.getJSONObject(j).getString("type");
                    String tempString1 = translateToZh(count, type);
                    // Each "or" alternative is wrapped in brackets and followed by " 或 " unless it
                    // is the last, for example "[文字] 或 [图片]".
                    tempString1 = "[" + tempString1 + "]";
                    if (j != orArray.length() - 1) {
                        tempString1 = tempString1 + " 或 ";
                    }

                    translateContent = translateContent + tempString1;
                }
                if (i != requiredArray.length() - 1) {
                    translateContent = translateContent + "、";
                }
            } else {
                translateContent = translateContent + translateToZh(count, type);
                if (i != requiredArray.length() - 1) {
                    translateContent = translateContent + "、";
                }
            }
        }

        // Adds the separator between the required part and the optional part.
        if (optionalArray.length() > 0) {
            translateContent = translateContent + "、";
        }

        for (int i = 0; i < optionalArray.length(); i++) {
            int count = optionalArray.getJSONObject(i).getInt("count");
            String type = optionalArray.getJSONObject(i).getString("type");
            if (type.equals("or")) {

                final JSONArray orArray = optionalArray.getJSONObject(i).getJSONArray("or");
                for (int j = 0; j < orArray.length(); j++) {
                    type = orArray.getJSONObject(j).getString("type");
                    String tempString1 = translateToZh(count, type);
                    // Optional alternatives are bracketed like required ones, with "(可选)" after
                    // each bracket.
                    tempString1 = "[" + tempString1 + "](可选)";
                    if (j != orArray.length() - 1) {
                        tempString1 = tempString1 + " 或 ";
                    }

                    translateContent = translateContent + tempString1;
                }
                if (i != optionalArray.length() - 1) {
                    translateContent = translateContent + "、";
                }
            } else {
                String tempString3 = translateToZh(count, type);
                tempString3 = tempString3 + "(可选)";
                if (i != optionalArray.length() - 1) {
                    tempString3 = tempString3 + "、";
                }
                translateContent = translateContent + tempString3;
            }
        }
        return translateContent;
    }

    /**
     * Same walk as getInputString over "returns", except that "or" alternatives are not bracketed
     * and are joined by "或" with no spaces. Example: {count 1, or: [URL, Text]} gives "网址或文字".
     */
    public String getOutputString(int groupPosition, int positionInGroup) throws JSONException {
        String translateContent = "";
        final JSONObject actionObject = mJsonArray.getActionByPosition(groupPosition,
                positionInGroup);

        final JSONArray returnArray = actionObject.getJSONArray("returns");
        for (int i = 0; i < returnArray.length(); i++) {
            int count = returnArray.getJSONObject(i).getInt("count");
            String type = returnArray.getJSONObject(i).getString("type");
            if (type.equals("or")) {

                final JSONArray orArray = returnArray.getJSONObject(i).getJSONArray("or");
                for (int j = 0; j < orArray.length(); j++) {
                    type = orArray.getJSONObject(j).getString("type");
                    translateContent = translateContent + translateToZh(count, type);
                    if (j != orArray.length() - 1) {
                        translateContent = translateContent + "或";
                    }
                }
                if (i != returnArray.length() - 1) {
                    translateContent = translateContent + "、";
                }
            } else {
                translateContent = translateContent + translateToZh(count, type);
                if (i != returnArray.length() - 1) {
                    translateContent = translateContent + "、";
                }
            }
        }
        return translateContent;
    }

    /**
     * A count above 1 puts the number and a measure word before the noun, so 3 and "Text" give
     * "3段文字". A count of 1 or less gives the bare noun. An unknown type gives a single space,
     * which still counts as non-empty text in getView.
     */
    public String translateToZh(int count, String type) {
        String localizeType;
        switch (type) {
            case "Text":
                if (count > 1) {
                    localizeType = count + "段文字";
                } else {
                    localizeType = "文字";
                }
                break;
            case "ImageData":
                if (count > 1) {
                    localizeType = count + "张图片";
                } else {
                    localizeType = "图片";
                }
                break;
            case "URL":
                if (count > 1) {
                    localizeType = count + "个网址";
                } else {
                    localizeType = "网址";
                }
                break;
            case "ImageURL":
                if (count > 1) {
                    localizeType = count + "个图片链接";
                } else {
                    localizeType = "图片链接";
                }
                break;
            case "MusicURL":
                if (count > 1) {
                    localizeType = count + "个音乐链接";
                } else {
                    localizeType = "音乐链接";
                }
                break;
            case "WebPage":
                if (count > 1) {
                    localizeType = count + "个网址";
                } else {
                    localizeType = "网页";
                }
                break;
            case "Geopoint":
                if (count > 1) {
                    localizeType = count + "个地理位置";
                } else {
                    localizeType = "地理位置";
                }
                break;
            default:
                localizeType = " ";
        }
        return localizeType;
    }

    public void setActionListItemClickListener(ActionLoaderAdapterListener listener) {
        mActionListAdapterListener = listener;
    }

    /**
     * Each call parses every string in mActionListJsonString until it finds one whose id matches.
     * A parse failure propagates to getView's catch block.
     */
    public int getActionStatus(int groupPosition, int positionInGroup) throws JSONException {
        JSONObject currentAction = new JSONObject();
        int currentActionId = mJsonArray.getActionId(groupPosition, positionInGroup);
        int status = ACTION_UN_CHOSE;
        for (int i = 0; i < mActionListJsonString.size(); i++) {
            int idOfAction = new JSONObject(mActionListJsonString.get(i)).getInt("id");
            if (idOfAction == currentActionId) {
                status = ACTION_CHOSE;
                break;
            } else {
                status = ACTION_UN_CHOSE;
            }
        }

        return status;
    }

    // maps a flat list position to the index of the group containing it
    public int getCurrentGroupPosition(int position) {
        int countWithCurrent;
        int currentGroupPosition = 0;
        // Walks the groups, subtracting each group's size from the 1-based position. Example: with
        // group sizes 3 and 2, position 4 becomes 5, then 5 − 3 = 2, and 2 ≤ 2 gives group 1. A
        // position past the total returns 0.
        countWithCurrent = position + 1;
        for (int i = 0; i < mGroupCount; i++) {
            try {
                int actionCountInGroup = mJsonArray.getActionCountInGroup(i);

                if (countWithCurrent <= actionCountInGroup) {
                    currentGroupPosition = i;
                    break;
                } else {
                    countWithCurrent = countWithCurrent - actionCountInGroup;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return currentGroupPosition;
    }

    // maps a flat list position to its zero-based index inside its group
    public int getCurrentPositionInGroup(int position) {
        int currentActionPositionInGroup = 0;
        int countWithCurrent;
        // Same walk as getCurrentGroupPosition, but it keeps the remaining count. Position 4 with
        // sizes 3 and 2 leaves 2, so the method returns 1. A position past the total returns −1.
        countWithCurrent = position + 1;
        for (int i = 0; i < mGroupCount; i++) {
            try {
                int actionCountInGroup = mJsonArray.getActionCountInGroup(i);

                if (countWithCurrent <= actionCountInGroup) {
                    currentActionPositionInGroup = countWithCurrent;
                    break;
                } else {
                    countWithCurrent = countWithCurrent - actionCountInGroup;
                }
            } catch (JSONException e) {
                LogUtil.e(e.getLocalizedMessage());
            }
        }
        return currentActionPositionInGroup - 1;
    }

    /**
     * Grows the panel from 0 to the dp height over 200 ms, replacing its layout params on every
     * frame. When the animation ends on the last row, the list scrolls down 60 dp over 300 ms so
     * the panel comes into view.
     */
    public void showInputOutput(final int position, final ViewHolder holder, int height) {
        int valueHeight = Utils.dpToPx(height, mContext.getResources());

        ValueAnimator animator = ValueAnimator.ofInt(0, valueHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                holder.inputOutputLl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams
                        .MATCH_PARENT,
                        value));
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (position + 1 == getCount()) {
                    mListView.smoothScrollBy(Utils.dpToPx(60, mContext.getResources()), 300);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The reverse animation, shrinking the panel to 0 height over 200 ms with no scrolling; the
     * panel's visibility is left unchanged.
     */
    public void hideInputOutput(int position, final ViewHolder holder, int height) {
        int  valueHeight = Utils.dpToPx(height, mContext.getResources());

        ValueAnimator animator = ValueAnimator.ofInt(valueHeight, 0);
        animator.setDuration(200);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                holder.inputOutputLl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams
                        .MATCH_PARENT,
                        value));
            }
        });
        animator.start();
    }

    /**
     * Holds a row's indexes, holder, height and data reference from bind time, so a later tap acts
     * on the row as it was bound.
     */
    private class ActionClickListener implements View.OnClickListener {

        int type;
        int groupPosition;
        int positionInGroup;
        ParseActionListJsonArray parseActionListJsonArray;
        int position;
        ViewHolder holder;
        int height;

        public ActionClickListener(int type, int groupPosition, int positionInGroup, int
                position, ViewHolder holder, int height) {
            this.type = type;
            this.groupPosition = groupPosition;
            this.positionInGroup = positionInGroup;
            parseActionListJsonArray = mJsonArray;
            this.position = position;
            this.holder = holder;
            this.height = height;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case SHOW_INPUT_OUTPUT:
                    // The listener receives the state before the toggle, where true means the row
                    // is currently expanded. The map is then flipped: false goes to the listener
                    // and the stored state becomes true.
                    mActionListAdapterListener.showInputOutput((Boolean) mExpandedRows.get(holder.layoutRipple.getTag()), position, holder, height);
                    if ((Boolean) mExpandedRows.get(holder.layoutRipple.getTag())) {
                        mExpandedRows.put(holder.layoutRipple.getTag(),false);
                    } else {
                        mExpandedRows.put(holder.layoutRipple.getTag(),true);
                    }
                    break;
                case CHOOSE_THIS_ACTION:
                    try {
                        // The data reference captured in the constructor is passed along, so
                        // chooseAction sees the data this row was built from.
                        mActionListAdapterListener.chooseAction(groupPosition, positionInGroup,
                                parseActionListJsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
