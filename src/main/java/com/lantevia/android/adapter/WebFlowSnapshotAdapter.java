/*
 * Lists the actions of one stored WebFlow as a vertical chain of rows. The flow's JSON string is
 * parsed once into a MineFlowScheme. Each row then reads its action's icon URL and "cn" name by
 * position, shows a line above the first row and hides the line below the last. JSON errors are
 * printed and replaced by a fallback scheme, a zero count or blank fields, rather than passed on
 * to the list.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.MineFlowScheme;
import com.lantevia.android.greendao.WebFlow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;

/**
 * Adapter showing the actions of a stored WebFlow (icon and Chinese name) for its snapshot.
 */
public class WebFlowSnapshotAdapter extends BaseAdapter {
    /**data source*/
    private MineFlowScheme mMineFlowScheme;
    private DisplayImageOptions mOptions;
    private Context mContext;

    public WebFlowSnapshotAdapter(WebFlow webFlow, Context context) {
        mContext = context;
        try {
            mMineFlowScheme = new MineFlowScheme(webFlow.getJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If the stored JSON cannot be parsed, the adapter keeps a scheme built with no
            // arguments instead of null, so later calls still have an object to query.
            mMineFlowScheme = new MineFlowScheme();
        }
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder)
                .showImageForEmptyUri(R.drawable.ic_placeholder)
                .showImageOnFail(R.drawable.ic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(25))
                .build();
    }

    @Override
    public int getCount() {
        // Recomputed from the scheme on every call. A JSON error gives 0 rows.
        int count = 0;
        try {
            count = mMineFlowScheme.getActions().length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The item is just its position. Action data is read through the scheme.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated every time and convertView is ignored, so the line settings
        // below never carry over from another position. With 3 actions, row 0 shows the head line,
        // row 2 hides the foot line and row 1 keeps the layout's defaults. With a single action,
        // row 0 gets both changes.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_task_store_dialog_flow, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_cloud_task_store_dialog_flow_action_image_view);
        TextView textView = (TextView) view.findViewById(R.id.item_cloud_task_store_dialog_flow_action_content_tv);
        //if is first action in webFlow ,show headLine
        if (position == 0) {
            view.findViewById(R.id.item_cloud_task_store_dialog_flow_action_head_work_line_rl).setVisibility(View.VISIBLE);
        }
        //if is last action in webFlow ,don't show footLine.
        if (position == getCount() - 1) {
            view.findViewById(R.id.item_cloud_task_store_dialog_flow_action_foot_work_line_iv).setVisibility(View.GONE);
        }
        // With these blank defaults, a failed lookup shows an empty name and the empty-URI
        // placeholder icon.
        String actionIconUrl = "";
        String actionNameCn = "";
        try {
            actionIconUrl = mMineFlowScheme.getActionIcon(position);
            actionNameCn = mMineFlowScheme.getActionName(position).getString("cn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textView.setText(actionNameCn);
        ImageLoader.getInstance().displayImage(actionIconUrl, imageView, mOptions);
        return view;
    }
}
