/*
 * Backs the grid of the user's saved cloud tasks. Each stored WebFlow row is parsed into a
 * MineFlowScheme, the list is kept sorted by its double orderBy, and each scheme is drawn as a
 * tile, followed by one extra tile for building a new task. notifySchemeChange reloads everything
 * from DBService, then clear and addItems sort the list and tell the CloudTaskGridView to refresh.
 * Edit mode shows delete icons, hides the build tile and suppresses the other clicks. A
 * drag-reorder goes through reOrder, which gives the moved item an orderBy between its new
 * neighbours and writes only that row back to the database.
 */
package com.lantevia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.MineFlowScheme;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class CloudTaskMineAdapter extends GridViewBaseAdapter {

    private Context mContext;
    private Activity mActivity;
    private List<MineFlowScheme> mMineFlowSchemes;
    private boolean mIsInEditMode;
    private OnEventListener mOnEventListener;
    private CloudTaskGridView mGridView;
    private DBService mDBService;
    private DisplayImageOptions mOptions;

    public interface OnEventListener {
        void onStartTask(int position, String webFlowId);

        void toTaskDetail(int position, String webFlowId);

        void deleteTask(int position,String webFlowId);

        void buildTask();

    }

    public CloudTaskMineAdapter(Context context, Activity activity, CloudTaskGridView gridView) throws JSONException
    {
        this.mContext = context;
        this.mActivity = activity;
        mMineFlowSchemes = new ArrayList<>();
        mGridView = gridView;
        mDBService = DBService.getInstance(mContext);

        // Shared by every icon load: a placeholder while loading, for an empty URI and on failure,
        // memory and disk caching, and rounded corners of radius 15.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder)
                .showImageForEmptyUri(R.drawable.ic_placeholder)
                .showImageOnFail(R.drawable.ic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(15)).build();

    }

    @Override
    public int getCount() {
        // One more than the number of schemes, because the final slot is the build-a-task tile;
        // with three schemes the count is 4 and position 3 is that tile.
        return mMineFlowSchemes.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return mMineFlowSchemes.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the trailing build tile and type 0 is each scheme tile; getView picks both the
        // layout to inflate and the binding by this value.
        return position==getCount()-1?1:0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(MineFlowScheme webFlow) {
        mMineFlowSchemes.add(webFlow);
    }

    public void notifySchemeChange(){
        List<WebFlow> webFlowList = mDBService.getAllWebFlows();
        List<MineFlowScheme> mineFlowSchemeList = new ArrayList<>();

        // A row whose JSON fails to parse still gets an entry: the empty MineFlowScheme built
        // first is kept and still receives the row's id and orderBy.
        for (int i=0;i<webFlowList.size();i++){
            MineFlowScheme jsonObject = new MineFlowScheme();
            try {
                jsonObject = new MineFlowScheme(webFlowList.get(i).getJsonString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObject.setWebFlowId(webFlowList.get(i).getWebFlowId());
            jsonObject.setOrderBy(webFlowList.get(i).getOrder_by());
            mineFlowSchemeList.add(jsonObject);
        }

        // Clearing first makes this a full replacement from the database; addItems then sorts and
        // refreshes the grid.
        this.clear();

        this.addItems(mineFlowSchemeList);
    }

    /**
     * Removes by list index only; nothing is deleted from the database and the grid is not
     * refreshed here.
     */
    public void deleteItem(int id){
        mMineFlowSchemes.remove(id);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;

        if (convertView ==null){
            if (this.getItemViewType(position)==0) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_task_mine_view, null);
            }else{
                view = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_task_mine_add, null);
            }
        }else{
            view = convertView;
        }

        if (this.getItemViewType(position)==0) {

            final LinearLayout contentLinearLayout = (LinearLayout) view.findViewById(R.id.item_cloud_task_mine_content_ll);
            final LinearLayout iconsLinearLayout = (LinearLayout) view.findViewById(R.id.item_cloud_task_mine_icons_ll);
            final LinearLayout startLinearLayout = (LinearLayout) view.findViewById(R.id.item_cloud_task_mine_start_ll);
            final TextView name = (TextView) view.findViewById(R.id.item_cloud_task_mine_name_tv);

            final ImageView delete_icon = (ImageView)view.findViewById(R.id.task_delete_icon);
            if(mIsInEditMode) {
                delete_icon.setVisibility(View.VISIBLE);
                delete_icon.setTag(R.id.tag_first, position);
                delete_icon.setTag(R.id.CloudTaskId,mMineFlowSchemes.get(position).getWebFlowId() );

                delete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnEventListener.deleteTask((Integer) view.getTag(R.id.tag_first), (String) view.getTag(R.id.CloudTaskId));
                    }
                });
            }
            else{
                delete_icon.setVisibility(View.GONE);
            }

            try {
                // A recycled tile still holds the icons of the item it showed before, so they are
                // dropped before this item's icons are added.
                iconsLinearLayout.removeAllViews();
                int count = 0;

                name.setText("" + mMineFlowSchemes.get(position).getName());

                if (mMineFlowSchemes.get(position).getActions() != null) {

                    for (int i = 0; i < mMineFlowSchemes.get(position).getActions().length(); i++) {

                        // Each action gets a 36 dp square view with 3 dp padding, and its icon
                        // load starts before the limit check; the loop breaks when i reaches 4, so
                        // only indices 0 to 3 are added, and an item with six actions shows four
                        // icons.
                        ImageView tempIcon = new ImageView(mContext);
                        tempIcon.setLayoutParams(new LinearLayout.LayoutParams(Utils.dpToPx(36, mContext.getResources()),
                                Utils.dpToPx(36, mContext.getResources())));

                        tempIcon.setPadding(Utils.dpToPx(3, mContext.getResources()), Utils.dpToPx(3, mContext.getResources()),
                                Utils.dpToPx(3, mContext.getResources()), Utils.dpToPx(3, mContext.getResources()));

                        ImageLoader.getInstance().displayImage(mMineFlowSchemes.get(position).getActionIcon(i), tempIcon, mOptions);

                        count+=tempIcon.getWidth();

                        // at most five action icons are shown
                        if (i > 3)
                            break;

                        iconsLinearLayout.addView(tempIcon);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Position and webFlowId are kept as tags that are rewritten on every bind, so a
            // recycled tile reports the item it currently shows.
            contentLinearLayout.setTag(position);
            contentLinearLayout.setTag(R.id.CloudTaskId,mMineFlowSchemes.get(position).getWebFlowId());
            contentLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mIsInEditMode) {
                        mOnEventListener.toTaskDetail((Integer) view.getTag(), (String) view.getTag(R.id.CloudTaskId));
                    }
                }
            });

            startLinearLayout.setTag(position);
            startLinearLayout.setTag(R.id.CloudTaskId,mMineFlowSchemes.get(position).getWebFlowId());
            startLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mIsInEditMode) {
                        mOnEventListener.onStartTask((Integer) view.getTag(),(String)view.getTag(R.id.CloudTaskId));
                    }
                }
            });

            // Brings back a scheme tile that was left invisible, so its content shows after
            // rebinding.
            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

        }
        // Go to build a task
        else {
            // hidden while editing, shown again after
            view.setVisibility(mIsInEditMode ? View.INVISIBLE : View.VISIBLE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsInEditMode) {
                        mOnEventListener.buildTask();
                    }
                }
            });
        }
        return view;
    }

    public void clear() {
        if (mMineFlowSchemes != null)
            mMineFlowSchemes.clear();
    }

    public void addItems(List<MineFlowScheme> items) {

        for(int i=0;i<items.size();i++){
            mMineFlowSchemes.add(items.get(i));
        }

        // Sorts ascending by orderBy, so list order is display order; orderBy values 2.0, 0.5 and
        // 1.0 come out as 0.5, 1.0, 2.0.
        Collections.sort(mMineFlowSchemes,new Comparator<MineFlowScheme>() {
            @Override
            public int compare(MineFlowScheme webFlow, MineFlowScheme t1) {
                return webFlow.getOrderBy()>t1.getOrderBy()?1:-1;
            }
        });

        // The refresh goes through the grid view after sorting, so notifySchemeChange redraws the
        // grid once.
        mGridView.notifyDataSetChanged();

    }

    public void removeItems(int pos) {
        mMineFlowSchemes.remove(pos);
    }

    public void reOrder(int oldPosition,int newPosition){
        if (oldPosition != newPosition) {
            // The new orderBy is computed while the item still sits at oldPosition, and the sort
            // below then moves it to newPosition.
            mMineFlowSchemes.get(oldPosition).setOrderBy(updateOrderBy(mMineFlowSchemes, oldPosition, newPosition));

            Collections.sort(mMineFlowSchemes, new Comparator<MineFlowScheme>() {
                @Override
                public int compare(MineFlowScheme webFlow, MineFlowScheme t1) {
                    return webFlow.getOrderBy() > t1.getOrderBy() ? 1 : -1;
                }
            });

            // Every scheme is turned back into a WebFlow, but only the entry now at newPosition,
            // the moved one, is written, since no other orderBy changed. If a scheme fails to
            // serialize, its WebFlow is left without JSON, order or id.
            List<WebFlow> databaseWebFlowList = new ArrayList<>();
            for (int i=0;i<mMineFlowSchemes.size();i++){

                WebFlow webFlow = new WebFlow();

                try {
                    webFlow.setJsonString(mMineFlowSchemes.get(i).getSchemeString());
                    webFlow.setOrder_by(mMineFlowSchemes.get(i).getOrderBy());
                    webFlow.setWebFlowId(mMineFlowSchemes.get(i).getWebFlowId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                databaseWebFlowList.add(webFlow);

            }

            mDBService.updateWebFlow(databaseWebFlowList.get(newPosition));
        }
    }

    /**
     * Picks an orderBy that sorts the moved item between its new neighbours, using positions in
     * the list before the move. Moving to the front halves the first value, so 1.0 becomes 0.5.
     * Moving to the end adds 1 to the last value. Otherwise it averages the target slot with the
     * next slot when moving down, or with the previous slot when moving up. With orders 1, 2, 3,
     * 4, moving index 0 to 2 gives (3+4)/2 = 3.5, and moving 3 to 1 gives (2+1)/2 = 1.5.
     */
    public double updateOrderBy(List<MineFlowScheme> list,int fromPosition, int toPosition)
    {
        double newOrderBy = -1;

        if(toPosition==0){
            newOrderBy = list.get(toPosition).getOrderBy() /2;
        }
        else if (toPosition==list.size()-1){
            newOrderBy = list.get(list.size()-1).getOrderBy()+1;
        }
        else{
            if (fromPosition<toPosition){
                newOrderBy = (list.get(toPosition).getOrderBy()+list.get(toPosition+1).getOrderBy())/2;
            }
            else if (fromPosition>toPosition){
                newOrderBy = (list.get(toPosition).getOrderBy()+list.get(toPosition-1).getOrderBy())/2;
            }
        }

        return newOrderBy;
    }
    /**
     * Must be set before any tile can be clicked, because the click handlers call it without a
     * null check.
     */
    public void setOnEventListener(OnEventListener l) {
        this.mOnEventListener = l;
    }
    /**
     * The flag is read live by the click handlers, so clicks react at once. Delete icons and the
     * build tile's visibility are set in getView, so they change only when the grid rebinds its
     * views.
     */
    @Override
    public void setEditMode(boolean b) {
        mIsInEditMode = b;
    }

}
