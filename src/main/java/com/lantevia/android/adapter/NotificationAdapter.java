/*
 * Supplies ListView rows for Notification records, each showing an icon, a title, a relative
 * timestamp and an app name. Items live in an in-memory list that grows through addItems and
 * shrinks through removeItem, and each change calls notifyDataSetChanged so the list redraws.
 * getView inflates a row once, keeps its views in a ViewHolder stored as the row's tag, and
 * rebinds every field on reuse. A tap on a row's ripple layout goes to an ItemClickListener built
 * from the row position and the ListView passed to setListView.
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

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.lantevia.android.R;
import com.lantevia.android.greendao.Notification;
import com.lantevia.android.utils.ItemClickListener;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private List<Notification> mNotifications = null;
    private Context mContext = null;
    private DisplayImageOptions mOptions;
    private ListView mListView;

    /**
     * Call this before rows are bound; until then each row's ItemClickListener is built with a
     * null list.
     */
    public void setListView(ListView listView) {
        mListView = listView;
    }

    public NotificationAdapter(Context context) {
        mContext = context;
        mNotifications = new ArrayList<>();

        // Every row shares these options: the placeholder shows while loading, for an empty URI
        // and on failure; images are cached in memory and on disk; corners are rounded with a 25
        // pixel radius.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder)
                .showImageForEmptyUri(R.drawable.ic_placeholder)
                .showImageOnFail(R.drawable.ic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(25))
                .build();

    }

    public void addItems(List<Notification> notificationBeans) {
        // An empty argument counts as contained, so it changes nothing. If every incoming item is
        // already held, nothing is added; otherwise the whole list is appended, including items
        // already present.
        if (!mNotifications.containsAll(notificationBeans)) {
            mNotifications.addAll(notificationBeans);
            notifyDataSetChanged();
        }
    }

    public void removeItem(Notification notificationBean) {
        mNotifications.remove(notificationBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNotifications.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //用viewholder保存view

        NotificationAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notification_adapter, null);
            viewHolder = new NotificationAdapter.ViewHolder(convertView);
            // The tag carries the holder so a recycled row skips the id lookups on later calls.
            convertView.setTag(viewHolder);
        } else {
            //直接通过tag获取viewHolder
            viewHolder = (NotificationAdapter.ViewHolder) convertView.getTag();
        }
        // Only URLs starting with "http", which includes https, go to the loader, trimmed of
        // surrounding spaces; any other value gets the placeholder.
        if (mNotifications.get(position).getIcon_url().startsWith("http")) {
            ImageLoader.getInstance().displayImage(mNotifications.get(position).getIcon_url().trim(), viewHolder.iv_icon, mOptions);
        } else {
            // Set explicitly because a recycled row still shows the previous item's icon.
            viewHolder.iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_placeholder));

        }
        viewHolder.tv_title.setText(mNotifications.get(position).getTitle());
        viewHolder.tv_timeStamp.setReferenceTime(mNotifications.get(position).getTimeStamp());
        viewHolder.tv_appName.setText(mNotifications.get(position).getAppName());
        // A new listener is attached on every bind, so a reused row reports its current position
        // rather than the one it was built for.
        viewHolder.layoutRipple.setOnClickListener(new ItemClickListener(position,mListView));
        return convertView;
    }

    public class ViewHolder {
        @InjectView(R.id.notificationImage)
        ImageView iv_icon;
        @InjectView(R.id.notificationTitle)
        TextView tv_title;
        @InjectView(R.id.notificationTimeStamp)
        RelativeTimeTextView tv_timeStamp;
        @InjectView(R.id.notificationAppName)
        TextView tv_appName;
        @InjectView(R.id.notificationRippleView)
        LayoutRipple layoutRipple;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
