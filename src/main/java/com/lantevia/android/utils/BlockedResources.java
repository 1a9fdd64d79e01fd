/*
 * Pulls URL patterns from the AVCloud class BlockedResources into the local database and joins all
 * stored patterns into one regex. pullBlockedResources counts the rows changed since the stored
 * time, fetches them in pages of 100 and saves each page on its own thread. The thread that
 * completes the last page saves the time and calls initBlockedResource. BlockedResourcesRegex,
 * mCount and mContext are static and shared across pulls and threads.
 */
package com.lantevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.lantevia.android.greendao.BlockedResource;
import com.lantevia.android.greendao.DBService;

import java.util.Date;
import java.util.List;

public class BlockedResources {

    private static long mTimeStamp = 0 ;
    public static int mCount = 0 ;
    /**
     * The joined pattern. It holds only "(" until a build finds at least one stored row.
     */
    public static String BlockedResourcesRegex = "(";
    /**
     * Kept so the page threads can reach the database after the call returns. Each pull and each
     * build replaces it.
     */
    private static Context mContext ;

    public static void pullBlockedResources(Context context){
        mContext = context ;
        final SharedPreferences sharedPreferences = context.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        // Rows updated after this time are fetched; on first run it is 0.
        mTimeStamp = sharedPreferences.getLong("pullBlockedResourcesTimeStamp", 0);
        mCount = 0;

        // 在AVCloud上建立查询， 查询Class BlockedResources中的数据：
        AVQuery<AVObject> query = new AVQuery<>("BlockedResources");
        query.whereGreaterThan("updatedAt" , new Date(mTimeStamp));

        //countInBackground 方法会获取云端满足query的记录的条数
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int i, AVException e) {
                // If the count fails, nothing is fetched and the stored time stays, so the next
                // pull asks for the same rows.
                if(e == null){
                    int ii = i ;
                    // 每页100条
                    final int page = (ii-1)/100 + 1 ;

                    for (int k = 0; k < page; k++) {
                        AVQuery<AVObject> query = new AVQuery<>("BlockedResources");
                        query.whereGreaterThan("updatedAt" , new Date(mTimeStamp));
                        query.limit(100);
                        query.setSkip(k*100);
                        query.findInBackground(new FindCallback<AVObject>() {
                            @Override
                            public void done(List<AVObject> avObjects, AVException e) {
                                // avObjects为从dashboard中拿到的所有数据
                                if (e != null || avObjects == null) {
                                    return;
                                }
                                final List<AVObject> list = avObjects ;
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < list.size(); i++) {
                                            AVObject avObject = list.get(i);
                                            String id = avObject.getObjectId();
                                            String regex = avObject.getString("regex");
                                            // Rows without a regex are skipped.
                                            if (id != null && regex != null) {
                                                BlockedResource blockedResources = new BlockedResource(id, regex);
                                                DBService.getInstance(mContext).insertBlockedResource(blockedResources);
                                            }
                                        }// for

                                        // Shared counter, started at 0 on each pull; the last page
                                        // stores the timestamp and rebuilds the regex.
                                        mCount++;
                                        if (mCount == page) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putLong("pullBlockedResourcesTimeStamp", System.currentTimeMillis());
                                            editor.commit();
                                            // The regex is rebuilt on this background thread.
                                            initBlockedResource(mContext);
                                        }

                                    }
                                });
                                thread.start();
                            }
                        });// findInBackground
                    }// FOR
                }
            }// Done
        });// countInBackground
    }

    /**
     * Rebuilds from every stored row, not only the ones just fetched. The string is reset first,
     * so repeat calls do not append to an old result.
     */
    public static void initBlockedResource(Context context){
        mContext = context ;
        BlockedResourcesRegex = "(";
        List<BlockedResource> blockedResources = DBService.getInstance(mContext).getAllBlockedResource();
        for (int i = 0; i < blockedResources.size(); i++) {
            // Only dots and question marks are escaped; other regex characters keep their meaning.
            // For example, "ads.x" and "a?b" join to "(ads\.x|a\?b).*". With no rows the result
            // stays "(".
            BlockedResourcesRegex += blockedResources.get(i).getRegex().replace(".","\\.").replace("?" , "\\?");
            if(i < blockedResources.size()-1){
                BlockedResourcesRegex += "|" ;
            }else {
                BlockedResourcesRegex += ").*" ;
            }
        }

    }

}
