/*
 * Marks apps as open or closed in the local app table and replays the open ones to a listener in
 * their saved open order. addAppToHistory and removeAppFromHistory set the is_open flag and write
 * the app back. restoreHistory loads all apps, sorts them by open_index and passes each open one
 * to the listener, so the listener must be set before it is called.
 */
package com.lantevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppOpenHistory {
    private Context mContext;
    private String appId;
    private String currentUrl;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Map<String, String> appsOpened = new HashMap<String, String>();
    private RestoreHistoryListener restoreHistoryListener;

    public AppOpenHistory(Context context){
        this.mContext = context ;
    }

    public void addAppToHistory(MineApp mineApp){
        mineApp.setIs_open(1);
        DBService.getInstance(mContext).updateApp(mineApp);
    }

    /**
     * Closing sets open_index to -1, which sorts a closed app ahead of any app with index 0 or
     * more.
     */
    public void removeAppFromHistory(MineApp mineApp){
        mineApp.setIs_open(0);
        mineApp.setOpen_index(-1);
        DBService.getInstance(mContext).updateApp(mineApp);
    }

    public void restoreHistory(){
        List<MineApp> mineAppList = DBService.getInstance(mContext).getAllApps();
        // Sorts by ascending open_index; null entries come first. Collections.sort is stable, so
        // apps with equal indexes keep their list order. For example, indexes 2, 0, 1 come out as
        // 0, 1, 2.
        Collections.sort(mineAppList, new Comparator<MineApp>() {
            @Override
            public int compare(MineApp lhs, MineApp rhs) {
                int ret = 0;
                if(lhs == rhs){
                    ret = 0;
                }else if(lhs == null){
                    ret = -1;
                }else if(rhs == null){
                    ret = 1;
                }else if(lhs.getOpen_index() > rhs.getOpen_index()){
                    ret = 1;
                }else if(lhs.getOpen_index() < rhs.getOpen_index()){
                    ret = -1;
                }else{
                    ret = 0;
                }
                return ret;
            }
        });

        // Only apps with is_open 1 reach the listener. If setRestoreHistoryListener was never
        // called, the first open app causes a NullPointerException.
        for (int i = 0; i < mineAppList.size(); i++) {
            if(mineAppList.get(i).getIs_open() == 1)
                restoreHistoryListener.restoreHistory(mineAppList.get(i));
        }
    }

    public String getHistoryUrlByAppId(String appInfoId){
        // appsOpened is never filled in this class, so this returns null and isContainAppId
        // returns false.
        return appsOpened.get(appInfoId);
    }

    public void setRestoreHistoryListener(RestoreHistoryListener listener){
        this.restoreHistoryListener = listener;
    }

    public boolean isContainAppId(String appId){
        return appsOpened.containsKey(appId);
    }

    public interface RestoreHistoryListener{
        void restoreHistory(MineApp mineApp);
    }

}
