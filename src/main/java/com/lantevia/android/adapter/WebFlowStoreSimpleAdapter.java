package com.lantevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;

/**
 * Adapter showing the actions of a WebFlow.
 */
public class WebFlowStoreSimpleAdapter extends BaseAdapter {
    /**data source*/
    public WebFlowScheme mWebFlowScheme ;
    /** image loading options for the action icons */
    private DisplayImageOptions mOptions;
    /**the context which inflater view need*/
    public Context mContext;

    /**
     * <br/>Construction method.
     *
     * @param context the context which inflater view need
     * @param  webFlowScheme WebFlowScheme instance,used to get source for currentList.
     *
     * @see  com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme
     */
    public WebFlowStoreSimpleAdapter(Context context, WebFlowScheme webFlowScheme) {
        mWebFlowScheme = webFlowScheme ;
        mContext = context;
        //mOptions used for load network picture
        // configuration for universalLoader loading options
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
        // If the scheme's actions cannot be read, the count is 0, so the list shows nothing
        // instead of throwing.
        int count=0;
        try{
            count=mWebFlowScheme.getActions().length();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return count;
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
        //inflater view from item_cloud_task_store_dialog_flow.xml
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_cloud_task_store_dialog_flow, null);

        //get corresponding components
        ImageView imageView = (ImageView) view
                .findViewById(R.id.item_cloud_task_store_dialog_flow_action_image_view);
        TextView textView = (TextView) view
                .findViewById(R.id.item_cloud_task_store_dialog_flow_action_content_tv);
        RelativeLayout relativeLayoutHead = (RelativeLayout) view
                .findViewById(R.id.item_cloud_task_store_dialog_flow_action_head_work_line_rl);
        RelativeLayout relativeLayoutFoot = (RelativeLayout) view
                .findViewById(R.id.item_cloud_task_store_dialog_flow_action_foot_work_line_rl);
        ImageView footWorkLine = (ImageView) view
                .findViewById(R.id.item_cloud_task_store_dialog_flow_action_foot_work_line_iv);

        //if is first action in webFlow ,show headLine
        if (position == 0) {
            // A fresh view is inflated for every row, so the visibility changes here never leak
            // into recycled rows. The head line is shown only on the first row.
            relativeLayoutHead.setVisibility(View.VISIBLE);
        }
        //if is last action in webFlow ,don't show footLine.
        if (position == getCount() - 1) {
            // Only the foot line image is hidden; its container stays in the layout. A single
            // action is both first and last, so it gets a head line and no foot line.
            footWorkLine.setVisibility(View.GONE);
        }
        //set data
        String actionIconUrl="";
        String actionNameCn="";
        // If either lookup fails, the values read so far are kept. An empty URL shows the
        // placeholder through showImageForEmptyUri.
        try{
            actionIconUrl=mWebFlowScheme.getIcon(position);
            actionNameCn=mWebFlowScheme.getActionNameCn(position);
        }catch (JSONException e){
            e.printStackTrace();
        }
        textView.setText(actionNameCn);
        ImageLoader.getInstance().displayImage(
                actionIconUrl,
                imageView, mOptions);

        return view;
    }
}
