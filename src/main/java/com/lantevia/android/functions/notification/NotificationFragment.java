/*
 * Shows stored notifications in a list and lets the user either open the app a notification came
 * from or clear them all. onCreateView inflates the layout, binds the views, wires the adapter and
 * click handlers, then calls loadNotification, which gets the DBService singleton and fills the
 * adapter. Tapping a row deletes that notification from the database and the adapter, finds the
 * saved MineApp with the same name, and starts MainActivity with it. mDBService and notifications
 * are set only in loadNotification, so both click handlers rely on it having run.
 */
package com.lantevia.android.functions.notification;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.NotificationAdapter;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.Notification;
import com.lantevia.android.utils.Utils;

import java.util.List;

public class NotificationFragment extends Fragment{
    @InjectView(R.id.simple_toolbar_back_ll)LinearLayout back_button_ll;
    @InjectView(R.id.simple_toolbar_title_tv) TextView title_tv;
    @InjectView(R.id.notificationListView)ListView mListView;
    @InjectView(R.id.notification_default_show_ll)LinearLayout mDefaultShowLl;

    /**
     * Set in onAttach. onCreateView and the handlers use it as the Context and to finish or start
     * activities.
     */
    private Activity mActivity = null;
    private DBService mDBService = null;
    private List<Notification> notifications = null;
    private NotificationAdapter notificationAdapter = null;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Returns a NotificationFragment carrying an empty arguments Bundle.
     */
    public static Fragment newInstance() {
        Fragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with no parent, so the container's layout params are not applied here; the
        // framework attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_notification, null);
        // Must come before any use of mListView, back_button_ll, title_tv or mDefaultShowLl, which
        // stay null until bound here.
        ButterKnife.inject(this,v);

        notificationAdapter = new NotificationAdapter(mActivity);
        notificationAdapter.setListView(mListView);
        mListView.setAdapter(notificationAdapter);

        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        title_tv.setText(Utils.getStringById(R.string.message));

        v.findViewById(R.id.notification_clear_all_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllNotification();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                // Stays null when no saved app has the notification's app name, and that null is
                // then put as the extra.
                MineApp mineApp = null;
                // The name is read before the row is removed, because after removeItem the same
                // position points at another row or past the end.
                String name = ((Notification)notificationAdapter.getItem(position)).getAppName();
                mDBService.deleteNotification((Notification)(notificationAdapter.getItem(position)));
                notificationAdapter.removeItem((Notification)(notificationAdapter.getItem(position)));
                List<MineApp> apps = mDBService.getAllApps();
                // Linear scan with no break, so when several apps share the name the last match
                // wins; a null name throws on equals.
                for(MineApp temp:apps){
                    if(name.equals(temp.getName()))
                        mineApp = temp;
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, MainActivity.class);
                intent.putExtra("extras_web_app",mineApp);
                // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing MainActivity in the
                // task are closed instead of stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
            }
        });

        loadNotification();
        return v;
    }

    private void loadNotification() {
        // The singleton is fetched here, not in onAttach, so mDBService stays null until this
        // method runs.
        mDBService = DBService.getInstance(mActivity);
        notifications = mDBService.getAllNotifications();
        // The placeholder follows the adapter's count after adding: zero stored notifications show
        // it, three hide it.
        notificationAdapter.addItems(notifications);
        if(notificationAdapter.getCount() == 0)
            mDefaultShowLl.setVisibility(View.VISIBLE);
        else
            mDefaultShowLl.setVisibility(View.GONE);
    }

    /**
     * Deletes every loaded notification from the database and the adapter, then shows the empty
     * placeholder. It needs loadNotification to have run first, or notifications is null.
     */
    public void deleteAllNotification(){
        // Iterates the list captured by loadNotification; single-row deletions in the item click
        // handler do not change that list.
        for(int i=0;i<notifications.size();i++){
            mDBService.deleteNotification(notifications.get(i));
            notificationAdapter.removeItem(notifications.get(i));
        }
        // Shown unconditionally, whatever the adapter still holds.
        mDefaultShowLl.setVisibility(View.VISIBLE);
    }
}
