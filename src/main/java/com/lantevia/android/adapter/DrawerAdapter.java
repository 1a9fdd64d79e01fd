/*
 * Feeds a RecyclerView list of opened apps (MineApp) and keeps each app's open state in the
 * database in step with that list. Adding an app not already shown either inserts it as a new,
 * not-installed record or marks its stored record open, then places it at the front of the list.
 * Removing an app marks an installed one closed with open_index -1 and deletes an uninstalled one.
 * Binding sets the title, a text colour chosen from a night-mode preference, and an icon that is
 * loaded only for http URLs. isExist matches apps by id, while the other lookups use the list's
 * own contains and indexOf.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    private DrawerAdapterDelegate mDelegate = null;
    private Context mContext = null;
    /**
     * Set true only while onCreateViewHolder inflates a holder.
     */
    private boolean mOnBind = false;
    /**
     * Newest additions sit at index 0 (see addItem).
     */
    private List<MineApp> mData = new LinkedList<MineApp>();
    private DisplayImageOptions mOptions;
    DBService mDBService;
    public DrawerAdapter(Context context) {
        mContext = context;
        mDBService = DBService.getInstance(mContext);
        // The displayer rounds corners with radius 25, and the placeholder covers loading, an
        // empty URI and failure.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder)
                .showImageForEmptyUri(R.drawable.ic_placeholder)
                .showImageOnFail(R.drawable.ic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(25))
                .build();
    }

    /**
     * Apps whose id is already listed are skipped. open_index is set to the list size before the
     * app is inserted, so from an empty list the first app gets 0, the next 1, and so on.
     */
    public void addItem(MineApp mineApp) throws MalformedURLException {
        if (!isExist(mineApp)){
            // The stored record is looked up by id. A new app is flagged not installed and open
            // and gets an order value from DBService before it is inserted. An existing record is
            // only reopened. Either way, the list receives the passed object, not oldApp.
            MineApp oldApp = mDBService.getAppById(mineApp.getId());
            if (oldApp == null) {
                mineApp.setInstalled(false);
                mineApp.setIs_open(1);
                mineApp.setOpen_index(mData.size());
                mDBService.setNoOrderByAppOrderBy(mineApp);
                mDBService.insertApp(mineApp);
            }else{
                oldApp.setOpen_index(mData.size());
                oldApp.setIs_open(1);
                DBService.getInstance(mContext).updateApp(oldApp);
            }

            // Reverse, append, reverse again places the new app at index 0: [B,A] becomes [A,B],
            // then [A,B,C], then [C,B,A].
            Collections.reverse(mData);
            mData.add(mineApp);
            Collections.reverse(mData);
            notifyItemInserted(mData.indexOf(mineApp));
            notifyDataSetChanged();
        }
    }
    /**
     * Sorts the caller's list in place by open_index ascending, then adds the apps one by one.
     * Because each addItem prepends, the app with the highest open_index ends up first. Any
     * exception is printed and stops the remaining adds.
     */
    public void addItems(List<MineApp> mineApps) {
        try{
            //set sort method
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

            Collections.sort(mineApps, new Comparator<MineApp>() {

                @Override
                public int compare(MineApp lhs, MineApp rhs) {
                    if (lhs == rhs)
                        return 0;
                    if (lhs == null)
                        return -1;
                    if (rhs == null)
                        return +1;
                    return lhs.getOpen_index() == rhs.getOpen_index() ? 0 : (lhs.getOpen_index() > rhs.getOpen_index() ? 1 : -1);
                }
            });
            for (int i = 0; i < mineApps.size(); i++){
                MineApp mineApp = mineApps.get(i);
                addItem(mineApps.get(i));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A linear scan comparing ids with equals. A listed app with a null id throws here.
     */
    public boolean isExist(MineApp mineApp){
        for (int i = 0; i < mData.size(); i++) {
            MineApp mineApp1 = mData.get(i);
            if (mineApp1.getId().equals(mineApp.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The database is updated before the list. Installed apps stay stored but are marked closed
     * with open_index -1, and other apps are deleted. The list entry is removed even when no
     * stored record exists, and then the whole list is refreshed.
     */
    public void removeItem(MineApp mineApp) {
        MineApp oldApp = mDBService.getAppById(mineApp.getId());
        if (oldApp != null) {
            if (oldApp.getInstalled()) {
                oldApp.setIs_open(0);
                oldApp.setOpen_index(-1);
                DBService.getInstance(mContext).updateApp(oldApp);
            } else {
                mDBService.deleteApp(oldApp);
            }
        }

            if (mData.contains(mineApp)) {
                mData.remove(mineApp);
            }

        notifyDataSetChanged();
    }

    /**
     * Applies the same database rules as removeItem(MineApp), also copies the closed state onto
     * the in-memory object, and notifies only the removed position. mData.get runs before the
     * bounds check, so position must already be valid.
     */
    public void removeItem(int position) {
        MineApp mineApp = mData.get(position);
        MineApp oldApp = mDBService.getAppById(mineApp.getId());
        if (oldApp != null) {
            if (oldApp.getInstalled()) {
                oldApp.setIs_open(0);
                oldApp.setOpen_index(-1);
                mineApp.setIs_open(0);
                mineApp.setOpen_index(-1);
                DBService.getInstance(mContext).updateApp(oldApp);
            } else {
                mDBService.deleteApp(oldApp);
            }
        }
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
        }
        notifyItemRemoved(position);
    }

    public int getIndexByMineApp(MineApp mineApp){
        return mData.indexOf(mineApp);
    }

    public int getPosition(MineApp mineApp){
        if (mData.contains(mineApp)) {
            return mData.indexOf(mineApp);
        } else {
            return -1;
        }
    }

    public void clear() {
        if (null != mData) {
            mData.clear();
        }
    }

    /**
     * Returns null outside 0..size-1 instead of throwing. onBindViewHolder uses the result without
     * a null check.
     */
    public MineApp getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        mOnBind = true;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_drawer_adapter, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        mOnBind = false;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MineApp mineApp = getItem(position);
        holder.tv_title.setText(mineApp.getName());
        // Read on every bind, so a changed night-mode setting shows as rows are rebound.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("myPreference", 0);

        boolean nightMode = sharedPreferences.getBoolean("night_mode", false);
        if (nightMode) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.nightMode));
        }

        // Icons whose URL does not start with http get the placeholder directly. A null icon URL
        // throws here.
        if ( ! mineApp.getIcon_url().startsWith("http")){

            holder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_placeholder));
        } else {
            ImageLoader.getInstance().displayImage(mineApp.getIcon_url().trim(), holder.iv_icon, mOptions);

        }
    }



    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when an app is added at the front.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setDelegate(DrawerAdapterDelegate delegate){
        mDelegate = delegate;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @InjectView(R.id.title)
        TextView tv_title;
        @InjectView(R.id.icon)
        ImageView iv_icon;
        @InjectView(R.id.item_drawer_ll)
        LinearLayout item_ll;

        public ViewHolder(View rootView){
            super(rootView);
            ButterKnife.inject(this, rootView);
        }
    }

    public interface DrawerAdapterDelegate{
        void removeItem(int position);
    }
}
