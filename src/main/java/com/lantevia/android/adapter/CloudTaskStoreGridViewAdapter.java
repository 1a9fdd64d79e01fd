/*
 * Fills a two-column grid of store web-flow templates, each cell showing a name and up to four
 * action icons. Tapping a cell opens a CustomCloudTaskStoreDialog for that template. The dialog's
 * add button saves the template through saveToDB, logs an analytics event, shows a toast and
 * closes the dialog. saveToDB writes a new WebFlow row through DBService and then notifies the
 * StoreGridListener. Cell padding is computed from the screen width so the two columns and the
 * three gaps around them fill the display.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomCloudTaskStoreDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CloudTaskStoreGridViewAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's own list, so changes the caller makes show
     * up after a data-set notification.
     */
    public List<WebFlowScheme> mWebFlowList = new ArrayList<>();

    public Context mContext;
    CustomCloudTaskStoreDialog mDialog;
    StoreGridListener mStoreGridListener;

    private DisplayImageOptions mOptions;

    public interface StoreGridListener{
        void add(WebFlow webFlow);

    }
    public CloudTaskStoreGridViewAdapter(List<WebFlowScheme> webFlows,Context context){
        mWebFlowList = webFlows;
        mContext = context;

        // getView loads icons through the shared ImageLoader, which must be initialized first;
        // this uses a default configuration for the given context.
        ImageLoaderConfiguration configs = new ImageLoaderConfiguration.Builder(mContext).build();
        ImageLoader.getInstance().init(configs);

        // A placeholder while loading, for an empty URI and on failure, memory and disk caching,
        // and rounded corners of radius 5.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder)
                .showImageForEmptyUri(R.drawable.ic_placeholder)
                .showImageOnFail(R.drawable.ic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(5)).build();
    }

    @Override
    public int getCount() {
        return mWebFlowList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWebFlowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the dialog from the latest cell tap, or null before any tap.
     */
    public CustomCloudTaskStoreDialog getDialog(){
        return mDialog;
    }

    public WebFlowScheme getWebFlowScheme(int position)
    {
        return mWebFlowList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no state from an
        // earlier cell has to be reset.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_task_store_grid_view, null);

        final LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.item_cloud_task_store_flow_ll);
        LinearLayout headLl = (LinearLayout)view.findViewById(R.id.item_cloud_task_store_grid_view_head);
        LinearLayout footLl = (LinearLayout)view.findViewById(R.id.item_cloud_task_store_grid_view_foot);

        TextView name = (TextView)view.findViewById(R.id.item_cloud_task_store_flow_name);
        LinearLayout icons = (LinearLayout)view.findViewById(R.id.item_cloud_task_store_flow_icons_ll);

        // show the header for the first row and the footer for the last row
        if(position==0||(position-1)==0){
            headLl.setVisibility(View.VISIBLE);
        }

        // With six items the footer goes on positions 4 and 5; with five items it goes on
        // positions 3 and 4.
        if(((position+1)==this.getCount())||(position+2)==this.getCount()){
            footLl.setVisibility(View.VISIBLE);
        }
        try {

            name.setText(mWebFlowList.get(position).getName());

            // Each icon view is 30 dp square, with 2 dp padding on three sides and 1 dp at the
            // bottom. The loop breaks at i equal to 4 before adding, so at most four icons appear
            // and no load starts for a fifth.
            for (int i=0;i<mWebFlowList.get(position).getActions().length();i++){

                 ImageView tempIcon = new ImageView(mContext);
                 tempIcon.setLayoutParams(new LinearLayout.LayoutParams(Utils.dpToPx(30, mContext.getResources()),
                         Utils.dpToPx(30,mContext.getResources())));

                 tempIcon.setPadding(Utils.dpToPx(2,mContext.getResources()),
                         Utils.dpToPx(2,mContext.getResources()),Utils.dpToPx(2,mContext.getResources()),
                         Utils.dpToPx(1,mContext.getResources()));

                if(i>3)
                    break;

                icons.addView(tempIcon);

                ImageLoader.getInstance().displayImage(mWebFlowList.get(position).getIcon(i),tempIcon,mOptions);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogUtil.e("on click");
                try {
                    // Each tap builds a new dialog and stores it in mDialog, which the add and
                    // cancel handlers below then dismiss.
                    mDialog = new CustomCloudTaskStoreDialog(mContext, R.style.customTranslucentDialog,mWebFlowList.get(position));
                    mDialog.getWindow().setGravity(Gravity.CENTER);
                    mDialog.show();

                    mDialog.setOnAddClickListener(new CustomCloudTaskStoreDialog.OnAddClickListener() {
                        @Override
                        public void onClick() {
                            saveToDB(mWebFlowList.get(position));
                            MixPanelStatic.Add_Webflow("gallery",mWebFlowList.get(position));
                            SuperToastUtil.greenStyleDisplay(mContext,mContext.getResources().getString(R.string.add_successfully));
                            mDialog.dismiss();
                        }
                    });

                    mDialog.setOnCancelClickListener(new CustomCloudTaskStoreDialog.OnCancelClickListener() {
                        @Override
                        public void onClick() {
                            mDialog.dismiss();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // The space left after two 158 dp cells is split into three equal gaps: left edge, middle
        // and right edge. If 158 dp converts to 474 px on a 1080 px wide screen, the gap is (1080
        // − 948) / 3 = 44 px and tempGap is 22 px.
        int gap = (width-Utils.dpToPx(158f,mContext.getResources())*2)/3;

        int tempGap = gap/2;

        int gapSpace = Utils.dpToPx(10,mContext.getResources());

        // Even positions form the left column, with a full gap on the outer edge and half a gap
        // toward the middle. The right column mirrors this, so the two halves add up to one full
        // gap between the columns.
        if(position%2==0){
            // left column
            view.setPadding(gap,gapSpace,tempGap,gapSpace);
        }else{
            // An odd position equal to size − 2, such as position 3 of five items, gets double top
            // padding and no bottom padding.
            if(position == (mWebFlowList.size()-2) ){
                view.setPadding(tempGap,gapSpace*2,gap,0);
            }
            else {
                view.setPadding(tempGap, gapSpace, gap, gapSpace);
            }
        }

        return view;
    }

    public void saveToDB(WebFlowScheme webFlowScheme){

        WebFlow webFlow = new WebFlow();

        webFlow.setJsonString(webFlowScheme.getJsonString());
        // An orderBy of 0.0 puts the new row ahead of any row with a positive orderBy once the
        // mine list sorts ascending.
        webFlow.setOrder_by(0.0);

        DBService.getInstance(mContext).insertOrUpdateWebFlow(webFlow);

        // The listener is called without a null check, so setStoreListener must have been called
        // before the add button is pressed.
        mStoreGridListener.add(webFlow);
    }

    public void setStoreListener(StoreGridListener listener) {
        this.mStoreGridListener = listener;
    }


}
