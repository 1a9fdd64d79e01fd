/*
 * Binds each MineApp of a shared list to a row showing its name and icon. The count, the items and
 * the rows are read from the caller's list on every call, so the only thing the adapter keeps of
 * its own is the image options. Icons are fetched asynchronously by the universal image loader.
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
import com.lantevia.android.greendao.MineApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the account screen's app list: icon and name of each installed app. The list is the
 * caller's own, changed in place by the account screen, which then calls notifyDataSetChanged.
 */
public class UserInfoAppAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. Its size is the row count, so a change not followed by
     * notifyDataSetChanged leaves the list view out of step.
     */
    private List<MineApp> mAppList;
    private Context mContext;
    private DisplayImageOptions mOptions;

    public UserInfoAppAdapter(Context context, List<MineApp> appList) {
        mContext = context;
        mAppList = appList;
        // One placeholder covers loading, an empty URL and a failed load. Icons are cached in
        // memory only, not on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder)
                .showImageForEmptyUri(R.drawable.ic_placeholder)
                .showImageOnFail(R.drawable.ic_placeholder)
                .cacheInMemory(true)
                .build();
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The name and a new image request are set on every call, so the
        // text and image of the row's previous app are replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_info_app, parent, false);
        }
        MineApp app = mAppList.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_user_info_app_icon_iv);
        TextView name = (TextView) convertView.findViewById(R.id.item_user_info_app_name_tv);
        name.setText(app.getName());
        ImageLoader.getInstance().displayImage(app.getIcon_url(), icon, mOptions);
        return convertView;
    }
}
