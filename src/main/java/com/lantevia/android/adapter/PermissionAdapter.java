/*
 * Supplies ListView rows for MineApp records, each an icon and a name inside a ripple layout. Apps
 * are held in an in-memory list that only grows through addItems, which calls notifyDataSetChanged
 * so the list redraws. getView inflates each row once, reuses its ViewHolder from the tag, and on
 * every call rebinds the icon, the name and a click listener tied to the row position.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.ItemClickListener;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PermissionAdapter extends BaseAdapter {
    private Context mContext;
    private List<MineApp> mineApps;
    private DisplayImageOptions mOptions;
    private ListView mListView;

    /**
     * Rows bound before this call pass a null list to their ItemClickListener.
     */
    public void setListView(ListView listView) {
        mListView = listView;
    }

    public PermissionAdapter(Context context) {
        mContext = context;
        mineApps = new ArrayList<>();

        // The same placeholder covers loading, an empty URI and failure; images are cached in
        // memory and on disk and drawn with 25 pixel rounded corners.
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
        return mineApps.size();
    }

    @Override
    public Object getItem(int position) {
        return mineApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItems(List<MineApp> mineApps) {
        // The parameter shadows the field, hence this.mineApps. Passing an empty list, or a list
        // whose items are all already held, adds nothing. Otherwise every incoming item is
        // appended, duplicates included.
        if (!this.mineApps.containsAll(mineApps)) {
            this.mineApps.addAll(mineApps);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_permission, null);
            viewHolder = new ViewHolder(convertView);
            // Keeping the holder on the tag lets recycled rows skip the three id lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // URLs starting with "http" or "https" are loaded after trimming. Anything else shows the
        // placeholder, and it is set explicitly so a recycled row does not keep the previous app's
        // icon.
        if (mineApps.get(position).getIcon_url().startsWith("http")) {
            ImageLoader.getInstance().displayImage(mineApps.get(position).getIcon_url().trim(), viewHolder.imageView, mOptions);
        } else {
            viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_placeholder));

        }
        viewHolder.textView.setText(mineApps.get(position).getName());

        // The listener is rebuilt on each bind so a reused row reports the position it now shows.
        viewHolder.layoutRipple.setOnClickListener(new ItemClickListener(position, mListView));
        return convertView;
    }

    public class ViewHolder {
        @InjectView(R.id.permission_AppImage)
        ImageView imageView;
        @InjectView(R.id.permission_AppName)
        TextView textView;
        @InjectView(R.id.permission_item_rippleView)
        LayoutRipple layoutRipple;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }


    }

}
