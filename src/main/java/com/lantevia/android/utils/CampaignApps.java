/*
 * Pulls promoted apps from the AVCloud class CampaignApps and inserts the Android ones into the
 * local app table. Each call fetches up to 100 rows newer than the stored time, oldest first. On a
 * background thread it builds a MineApp per row and saves only rows whose platforms include
 * android or are absent. If any rows came back, it stores the last row's update time and asks
 * MainActivity's presenter to reload on the UI thread, so the context passed in must be a
 * MainActivity.
 */
package com.lantevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;

import java.util.Date;
import java.util.List;

public class CampaignApps {

    /**
     * Lower bound for updatedAt in this pull, in milliseconds; on first run it is 0.
     */
    private static long mTimeStamp = 0 ;
    /**
     * Kept for the background thread, which casts it to MainActivity.
     */
    private static Context mContext ;

    public static void pullCampaignApps(Context context){
        mContext = context ;

        final SharedPreferences sharedPreferences = context.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        mTimeStamp = sharedPreferences.getLong("pullCampaignAppsTimeStamp", 0);

        AVQuery<AVObject> query = new AVQuery<>("CampaignApps");
        query.whereGreaterThan("updatedAt" , new Date(mTimeStamp));
        // At most 100 rows per pull, oldest first. The stored time moves to the last row's update
        // time, so further rows are fetched by the next pull.
        query.orderByAscending("updatedAt");
        query.limit(100);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // A failure only writes a log line. The stored time is unchanged, so the next pull
                // asks for the same range.
                if (e != null) {
                    Log.i("aaaaaa","拉取 campaign 失败");
                }else {
                    // 获取app的所有信息
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DBService mDBService = DBService.getInstance(mContext);
                            for (int i = 0; i < list.size(); i++) {
                                AVObject avObject = list.get(i);
                                String appId = avObject.getString("appId");
                                String name = avObject.getString("name");
                                String author = avObject.getString("author");
                                String url = avObject.getString("url");
                                String icon_url = avObject.getString("icon_url");
                                String type = avObject.getString("type");
                                // Any missing text field is passed to MineApp as null.
                                MineApp mineApp = new MineApp(appId, name ,icon_url, url ,author);

                                // An absent or empty type defaults to "web".
                                if (type==null || type.equals(""))
                                    mineApp.setType("web");
                                else
                                    mineApp.setType(type);

                                boolean isSupportAndroid = false;
                                List<String> platlist = avObject.getList("platforms");
                                // A null platforms list keeps the row. ["ios","android"] also
                                // keeps it, while ["ios"] drops it.
                                if(platlist == null){
                                    //如果不存在，算支持 安卓
                                    isSupportAndroid = true;
                                }else {
                                    for(int j = 0;j<platlist.size();j++){
                                        String mplat =platlist.get(j);
                                        if(mplat.equals("android")){
                                            isSupportAndroid = true;
                                        }
                                    }
                                }

                                if(isSupportAndroid){
                                    // 设置不按order排序
                                    mDBService.setNoOrderByAppOrderBy(mineApp);
                                    // 存到数据库
                                    mDBService.insertApp(mineApp);
                                }
                            }
                            // The time moves to the last fetched row even if platform filtering
                            // dropped that row. For example, rows updated at t1 to t100 store
                            // t100, and the next pull asks for rows after t100.
                            if(list.size() > 0){
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putLong("pullCampaignAppsTimeStamp",list.get(list.size() - 1).getUpdatedAt().getTime());
                                editor.commit();
                                ((MainActivity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((MainActivity) mContext).mMainPresent.onInitAllData();
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                }
            }
        });
    }
}
