/*
 * Sends usage events to Mixpanel through one instance created when the class loads. Most methods
 * build a fresh property object and track a single event. The run-app, webflow-run and guide
 * events instead keep static property objects across calls. They pair timeEvent, which starts a
 * timer, with a later track of the same event name, which sends the event with the elapsed
 * duration. initialization chooses the identity that events and the people profile are tied to.
 */
package com.lantevia.android.utils;

import android.provider.Settings;

import com.avos.avoscloud.AVUser;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme;
import com.lantevia.android.greendao.WebFlow;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelStatic {

    /**
     * Properties of the web app currently being run; a present name means a Run-WebApp timer is
     * pending, and the object is reused, so category stays after the name is removed.
     */
    public static JSONObject mCurrentRunAppProperties = new JSONObject();
    /**
     * Reused across Run_Webflow calls, so a name from an earlier run stays when a later call
     * passes no WebFlow.
     */
    public static JSONObject mRunWebFlow = new JSONObject();
    public static JSONObject mTakeWebFlowGuide = new JSONObject();
    public static boolean isTracked = false;
    /**
     * Created at class load from the application context and the key in VersionConfiguration.
     */
    public static MixpanelAPI mixPanel = MixpanelAPI.getInstance(LanteViaApplication.getApplication(), VersionConfiguration.mMixPanelSecret);

    public static void initialization(){
        // Logged-in users are identified by their object id and others by a pseudo ID from Utils,
        // for both events and the people profile.
        String identity;
        if(AVUser.getCurrentUser()!=null){
            identity = AVUser.getCurrentUser().getObjectId();
        }else{
            identity = Utils.getUniquePsuedoID();
        }
        mixPanel.identify(identity);
        mixPanel.getPeople().identify(identity);
        mixPanel.getPeople().set("userId",identity);
        // Sent after both identify calls, so the event is recorded under the chosen identity.
        mixPanel.track("Initialization");

    }

    public static void Start_Run_App(String name, String category){
        try {
            // optString with the default "null" treats a missing name as no app running; an app
            // actually named "null" is treated the same way.
            if (!mCurrentRunAppProperties.optString("name","null").equals("null")) {
                // Only a different app closes the pending event: the previous app's event is sent,
                // its properties are replaced and the timer restarts. The same name again does
                // nothing, so the timer keeps running.
                if(!mCurrentRunAppProperties.get("name").equals(name)){
                    mixPanel.track("Run-WebApp", mCurrentRunAppProperties);
                    mCurrentRunAppProperties.put("name", name);
                    mCurrentRunAppProperties.put("category", category);
                    mixPanel.timeEvent("Run-WebApp");
                }
            }else{
                // No app pending: record this one and start the Run-WebApp timer.
                mCurrentRunAppProperties.put("name", name);
                mCurrentRunAppProperties.put("category",category);
                isTracked = false;
                mixPanel.timeEvent("Run-WebApp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static void End_Run_App(){
        try {
            // Sends the pending event with its elapsed time and drops the name, so the next
            // Start_Run_App starts fresh; with no pending name nothing is sent.
            if(!mCurrentRunAppProperties.optString("name","null").equals("null")){
                mixPanel.track("Run-WebApp", mCurrentRunAppProperties);
                mCurrentRunAppProperties.remove("name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void aliasIdentity(String identity_alias){
        // The alias is paired with the device's ANDROID_ID as the original id.
        String uuid = Settings.Secure.getString(LanteViaApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        mixPanel.alias(identity_alias, uuid);

    }

    public static void Open_Store(){
        mixPanel.track("Open-Store");
    }

    public static void View_Store_Topic(String name){
        try {
            // Each of these tracking methods builds a fresh property object, so properties never
            // carry over between events.
            JSONObject properties = new JSONObject();
            properties.put("name",name);
            mixPanel.track("View-Store-Topic", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void View_Store_Detail(String source, String name){
        try {

            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("name",name);
            mixPanel.track("View-Store-Detail", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Try_WebApp(String name){
        try {
            JSONObject properties = new JSONObject();
            properties.put("name", name);
            mixPanel.track("Try-WebApp", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Add_WebApp(String source, String name){
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("name",name);
            mixPanel.track("Add-WebApp", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void In_WebApp_MoreMenu(String source, String URL) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            properties.put("URL", URL);
            mixPanel.track("In-WebApp-MoreMenu", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The in-app events carry only the page URL.
     */
    public static void In_WebApp_Multitasking(String URL){
        try {
            JSONObject properties = new JSONObject();
            properties.put("URL", URL);
            mixPanel.track("In-WebApp-Multitasking", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void In_WebApp_GoHome(String URL){
        try {
            JSONObject properties = new JSONObject();
            properties.put("URL", URL);
            mixPanel.track("In-WebApp-GoHome", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void In_WebApp_Collect(String URL){
        try {
            JSONObject properties = new JSONObject();
            properties.put("URL", URL);
            mixPanel.track("In-WebApp-Collect", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void In_WebApp_Share(String URL){
        try {
            JSONObject properties = new JSONObject();
            properties.put("URL", URL);
            mixPanel.track("In-WebApp-Share", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Search_Store(String keywords){
        try {
            JSONObject properties = new JSONObject();
            properties.put("keywords", keywords);
            mixPanel.track("Search-Store", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Search_Finder(String keywords,String engine){
        try {
            JSONObject properties = new JSONObject();
            properties.put("keywords", keywords);
            properties.put("engine", engine);
            mixPanel.track("Search-Finder", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Scan(String result){
        try {
            JSONObject properties = new JSONObject();
            properties.put("result", result);
            mixPanel.track("Scan", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Add_Manually(String URL){
        try {
            JSONObject properties = new JSONObject();
            properties.put("URL", URL);
            mixPanel.track("Add-Manually", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Open_Webflow_Gallery(){
        try {
            mixPanel.track("Open-Webflow-Gallery");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Take_Webflow_Guide(String wherestop){
        try {
            // An empty value only starts the timer; any other value records where the guide
            // stopped and sends the event. A null value throws NullPointerException, which the
            // JSONException catch does not handle.
            if(wherestop.equals("")){
                mixPanel.timeEvent("Take-Webflow-Guide");
            }else{
                mTakeWebFlowGuide.put("wherestop", wherestop);
                mixPanel.track("Take-Webflow-Guide", mTakeWebFlowGuide);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void Open_Actions_Gallery(){
        try {
            mixPanel.track("Open-Actions-Gallery");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Delete_WebApp(String name){
        try {
            JSONObject properties = new JSONObject();
            properties.put("name",name);
            mixPanel.track("Delete-WebApp", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Pin_WebApp(String name){
        try {
            JSONObject properties = new JSONObject();
            properties.put("name", name);
            mixPanel.track("Pin-WebApp", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void Skip_Introduction_Video(){
        mixPanel.track("Skip-Introduction-Video");
    }

    public static void Play_Introduction_Video(){
        mixPanel.track("Play-Introduction-Video");
    }

    public static void Activation(){
        mixPanel.track("Activation");
    }

    /**
     * Starts the App Close timer; AppCloseTimerEnd sends the event with the elapsed time.
     */
    public static void AppCloseTimerStart(){
        mixPanel.timeEvent("App Close");
    }

    public static void AppCloseTimerEnd(){
        mixPanel.track("App Close");
    }

    public static void Enable_Chromium(){
        mixPanel.track("Enable-Chromium");
    }

    public static void Not_Enable_Chromium(){
        mixPanel.track("Not-Enable-Chromium");
    }

    public static void Add_Webflow(String source, WebFlowScheme scheme){
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", source);
            // The scheme is optional; without it only the source is sent.
            if (scheme != null) {
                properties.put("name", scheme.getName());
            }
            mixPanel.track("Add-Webflow", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Create_Webflow(String result, WebFlow webFlow){
        try {
            JSONObject properties = new JSONObject();
            properties.put("result", result);
            if (webFlow != null) {
                // The name is parsed from the flow's stored JSON text; if parsing throws, the
                // catch skips the event entirely.
                properties.put("name", new JSONObject(webFlow.getJsonString()).optString("name"));
            }
            mixPanel.track("Create-Webflow", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty result starts the timer; any other value sends the event with the flow's name.
     */
    public static void Run_Webflow(String result, WebFlow webFlow){
        try {
            // A null result throws NullPointerException, which the generic catch absorbs, so
            // nothing is sent.
            if(result.equals("")){
                mixPanel.timeEvent("Run-Webflow");
            }else{
                mRunWebFlow.put("result", result);
                if (webFlow != null) {
                    mRunWebFlow.put("name", new JSONObject(webFlow.getJsonString()).optString("name"));
                }
                // Carries the duration since the last call with an empty result, if such a call
                // started the timer.
                mixPanel.track("Run-Webflow", mRunWebFlow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
