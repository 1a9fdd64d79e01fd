/*
 * Pulls ad-hiding rules from the AVCloud class AdRules into the local database and turns every
 * stored rule into one JavaScript string. updateAdRules counts the rows for platform "android" or
 * "both" that changed since the stored time, then fetches them in pages of 1000 and saves each
 * page on its own thread. When the shared page counter reaches the page total, that thread saves
 * the time, and initAdRulesString rebuilds AD_REMOVE_JS from all stored rules on another thread.
 * The static fields are shared by every call and thread.
 */
package com.lantevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.greendao.AdRule;
import com.lantevia.android.greendao.DBService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRulesOperator {

    /**
     * The script from the last successful build: header, then rules JSON grouped by domain, then
     * tail. It is written from a background thread.
     */
    private static String AD_REMOVE_JS = "" ;

    /**
     * Pages saved in the current pull. updateAdRules resets it to 0, and it is compared against
     * the page total.
     */
    public static int mCount = 0 ;

    /**
     * Lower bound for "updatedAt" in the current pull, in milliseconds. On first run it is 0,
     * which selects every row.
     */
    private static long mTimeStamp = 0 ;
    /**
     * Set before the JSON is built: true when the last build found at least one stored rule, false
     * when it found none.
     */
    public static boolean hasJsCodeBody = false ;

    /**
     * The page threads use this context for the database and preferences, so it must stay usable
     * until every page is saved.
     */
    public static void updateAdRules(final Context context){
        final SharedPreferences sharedPreferences = context.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        // Only rows changed after the last complete pull are fetched.
        mTimeStamp = sharedPreferences.getLong("adRulesUpdateTimeStamp", 0);
        mCount = 0;

        // 在AVCloud上建立查询， 查询Class AdRules中的数据：
        AVQuery<AVObject> query = new AVQuery<>("AdRules");
        query.whereGreaterThan("updatedAt" , new Date(mTimeStamp));
        List<String> list = new ArrayList<String>();
        list.add("android");
        list.add("both");
        // Matches rows whose platform is either value; rows for any other platform are never
        // fetched.
        query.whereContainedIn("platform",list);

        //countInBackground 方法会获取云端满足query的记录的条数
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int i, AVException e) {
                int ii = i ;
                // Pages of 1000, rounded up by integer division: 1 or 1000 rows give 1 page, 1001
                // give 2, 2500 give 3. With 0 rows, (-1)/1000 is 0, so one page is still
                // requested, and its empty result finishes the pull.
                final int page = (ii-1)/1000 + 1 ;

                for (int k = 0; k < page; k++) {
                    // Each page repeats the count query's filter so that the skip offsets line up
                    // with the counted rows.
                    AVQuery<AVObject> query = new AVQuery<>("AdRules");
                    query.whereGreaterThan("updatedAt" , new Date(mTimeStamp));
                    List<String> list = new ArrayList<String>();
                    list.add("android");
                    list.add("both");
                    query.whereContainedIn("platform",list);
                    query.limit(1000);
                    // Page k covers rows k*1000 to k*1000+999; for example, page 2 skips 2000.
                    query.setSkip(k*1000);
                    query.findInBackground(new FindCallback<AVObject>() {
                        @Override
                        public void done(List<AVObject> avObjects, AVException e) {
                            // avObjects为从dashboard中拿到的所有数据
                            if (e != null) {
                                LogUtil.e("拉取adRule出错" + e.getMessage());
                            }else {
                                final List<AVObject> objects = avObjects ;
                                // Database writes run off the callback thread. Each page gets its
                                // own thread, so pages may be written at the same time.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("aaaaaa","adrules size:"+objects.size());
                                        for (int i = 0; i < objects.size(); i++) {
                                            AVObject avObject = objects.get(i);
                                            String id = avObject.getObjectId() ;
                                            String action = avObject.getString("action") ;
                                            String domain = avObject.getString("domain") ;
                                            // A missing "index" field is read as 0; any numeric
                                            // type is accepted.
                                            Number indexNumber = avObject.getNumber("index") ;
                                            int index = indexNumber != null ? indexNumber.intValue() : 0 ;
                                            String platform = avObject.getString("platform") ;
                                            String selector = avObject.getString("selector") ;
                                            String type = avObject.getString("type") ;
                                            // A row missing any text field is skipped, but its
                                            // page is still counted toward finishing.
                                            if (id != null && action != null && domain != null && platform != null && selector != null && type != null){
                                                AdRule adRule = new AdRule(id , action  , domain, index , platform, selector , type);
                                                DBService.getInstance(context).insertAdRule(adRule);
                                            }
                                        }
                                        // The pages finish in any order on separate threads; the
                                        // counter starts at 0 on each pull. A page that fails is
                                        // never counted, and then neither the time nor the script
                                        // updates.
                                        mCount ++ ;
                                        // Only the thread that raises the counter to the page
                                        // total saves the time and rebuilds. With 3 pages, that is
                                        // whichever page thread finishes third.
                                        if(mCount == page){
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            // The device clock at completion becomes the next
                                            // lower bound, not the newest server updatedAt.
                                            editor.putLong("adRulesUpdateTimeStamp",System.currentTimeMillis());
                                            editor.commit();
                                            try {
                                                // The build runs on a new thread inside
                                                // initAdRulesString, so JSON errors there are caught
                                                // in that method, not here.
                                                initAdRulesString(context);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                thread.start();
                            }
                        }

                        @Override
                        public void internalDone(List<AVObject> avObjects, AVException parseException) {
                            // Logs a failure before the result is handed unchanged to the base
                            // implementation.
                            if(parseException != null){
                                Log.i("aaaaaa","error:"+parseException.getMessage());
                            }
                            super.internalDone(avObjects, parseException);
                        }
                    });// findInBackground
                }// FOR
            }// Done
        });// countInBackground

    }


    /**
     * Empty until initAdRulesString has finished at least once; callers may read it before that.
     */
    public static String getAdRulesString(){
        return AD_REMOVE_JS;
    }

    /**
     * Reads every stored rule and builds the script on a new thread, so it returns at once and
     * AD_REMOVE_JS changes later. It does not depend on a pull having run.
     */
    public static void initAdRulesString(final Context context) throws JSONException{
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String remove_ad_body = "" ;
                    // Opens the database through the application object rather than the context
                    // argument.
                    List<AdRule> rules = DBService.getInstance(LanteViaApplication.getApplication()).getAllAdRules();
                    // The header assigns the rules JSON to the script variable a, and the tail
                    // closes that expression.
                    String remove_ad_header = "!function(){var e,f,g,h,a=";
                    // The tail defines b, which tests the page URL against a domain key with
                    // String.search. It defines c, which finds an element by type id, class, tag
                    // or query, and d, which adds a display:none rule to one shared style element
                    // unless that rule is already there. For the first domain key that matches,
                    // each rule runs every 10 ms for 10 ticks: hide adds CSS, remove detaches the
                    // element, click clicks once, and touch dispatches touchend.
                    String remove_ad_tail = ",b=function(a){var b=window.location.href,c=b.search(a);return-1===c?!1:!0},"
                        + "c=function(a){var b;switch(a.type){case'id':b=document.getElementById(a.selector);break;case'class':b=a.index?document."
                        + "getElementsByClassName(a.selector)[a.index]:document.getElementsByClassName(a.selector)[0];break;case'tag':b=document."
                        + "getElementsByTagName(a.selector)[0];break;case'query':b=document.querySelector(a.selector)}return b},d=function(a){var b,c;"
                        + "switch(a.type){case'id':b='#'+a.selector+'{display:none !important;}';break;case'class':b='.'+a.selector+'{display:none !important;}';"
                        + "break;case'tag':b=a.selector+'{display:none !important;}';break;case'query':b=a.selector+'{display:none !important;}'}c=document.querySelector(" +
                        "'#cloudbox_adremover_css'),c||(c=document.createElement('style'),c.id='cloudbox_adremover_css',document.getElementsByTagName('head')[0]."
                        + "appendChild(c)),-1===c.innerHTML.indexOf(b)&&(c.innerHTML+=b)};for(e in a)if(b(e)){f=a[e],g=0,h=setInterval(function(){g++,10===g&&clearInterval(h),"
                        + "f.forEach(function(a){var e,b=c(a);if('hide'===a.action)return d(a);if(!(b instanceof Array)&&b)if('remove'===a.action){if(!b.parentNode)return;" +
                        "b.parentNode.removeChild(b)}else'click'===a.action?a.clicked||(b.click(),a.clicked=!0):'touch'===a.action&&(e=document.createEvent('TouchEvent'),"
                        + "e.initUIEvent('touchend',!0,!0),b.dispatchEvent(e))"
                        + "})},10);break}}();" ;

                    JSONObject rules_json = new JSONObject();
                    // With no stored rules the script is still built, with an empty {} body.
                    if(rules.size() != 0){
                        hasJsCodeBody = true ;
                    }else{
                        hasJsCodeBody = false ;
                    }
                    // Rules are grouped by domain in stored order. Two rules for "a.com" and one
                    // for "b.com" give {"a.com":[r1,r2],"b.com":[r3]}, and each entry holds
                    // selector, type and action.
                    for (int i = 0; i < rules.size(); i++) {
                        if(rules_json.has(rules.get(i).getDomain())){
                            JSONArray actions = rules_json.getJSONArray(rules.get(i).getDomain());
                            JSONObject action = new JSONObject() ;
                            action.put("selector",rules.get(i).getSelector());
                            action.put("type",rules.get(i).getType());
                            action.put("action", rules.get(i).getAction());
                            actions.put(action);
                        }else{
                            JSONArray actions = new JSONArray();
                            rules_json.put(rules.get(i).getDomain(),actions);
                            JSONObject action = new JSONObject() ;
                            action.put("selector",rules.get(i).getSelector());
                            action.put("type",rules.get(i).getType());
                            action.put("action", rules.get(i).getAction());
                            actions.put(action);
                        }
                    }
                    remove_ad_body = rules_json.toString();
                    // Assigned last, so a reader sees either the old script or the complete new
                    // one.
                    AD_REMOVE_JS = remove_ad_header + remove_ad_body + remove_ad_tail ;
                } catch (Exception e) {
                    Log.i("aaaaaa","error rules");
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
