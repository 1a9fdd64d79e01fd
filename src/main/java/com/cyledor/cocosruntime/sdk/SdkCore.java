/*
 * Holds the SDK's process-wide state in a lazily created singleton: the application context, an
 * optional activity, the app id and channel, and the app's version name and label. init must run
 * before the rest of the SDK because it stores the context that device collection, permission
 * checks and the common parameters rely on. After storing state, init forces device info
 * collection, posts a startup task and tracks an "init" event.
 */
package com.cyledor.cocosruntime.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Entrance of CCAnalyse SDK
 */
public final class SdkCore {
    private Context context;
    private String appId;
    private String channel;
    private String version;
    private String appName;
  
    private static SdkCore instance = null;
    private JSONObject commonParams = null;
    /**
     * Set only by initWithActivity; DeviceInfo reads screen metrics from it.
     */
    private Activity activity = null;

    public static Context getContext()
    {
        return getInstance().context;
    }
    
    public static void initWithActivity(Activity activity, String appId, String channel){
         // The activity is stored before init runs because init triggers device info collection,
         // which reads the screen size from it only at that moment.
         getInstance().activity = activity;
         init(activity, appId, channel);
    }
    
    public static void init(Context context, String appId, String channel) {
        SdkCore sdk = getInstance();
        
        sdk.context = context;

        sdk.appId = appId;
        sdk.channel = channel;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            sdk.version = packageInfo.versionName;
            sdk.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AnalyseConfig.init(getInstance().appId);
        Logger.logInfo("init CCAnalyse success, version: 0.1.7, appId:" + sdk.appId + ", channel: " + sdk.channel);
        // Builds the cached device snapshot now, while the context and activity are in place.
        DeviceInfo.getCkid();
        EventDispatcher.post(new MessageTask(0));

        // init event
        Analytics.getInstance().track("init", true);
    }

    /**
     * Returns false before init has stored a context; otherwise checks the permission for the
     * calling process id and uid.
     */
    public static boolean hasPermission(String permission) {
        Context context = getInstance().context;
        if (context == null) {
            return false;
        }
        return context.getApplicationContext().checkPermission(permission, Binder.getCallingPid(), Binder.getCallingUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static Activity getActivity(){
        return getInstance().activity;
    }
    
    public static String getAppId() {
        return getInstance().appId;
    }

    public static String getChannel() {
        return getInstance().channel;
    }

    public static String getVersion() {
        return getInstance().version;
    }

    public static JSONObject getCommonParams() throws JSONException {
        SdkCore sdk = getInstance();
        // Built once and then cached, so values from a later init call are not reflected; it reads
        // the context, so init must have run first.
        if (sdk.commonParams == null) {
            sdk.commonParams = new JSONObject();
            sdk.commonParams.put("7", sdk.appId);
            sdk.commonParams.put("9", sdk.channel);
            sdk.commonParams.put("5", "0.1.7");
            sdk.commonParams.put("48", sdk.context.getPackageName());
            sdk.commonParams.put("8", sdk.version);
            try {
                sdk.commonParams.put("55", URLEncoder.encode(sdk.appName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sdk.commonParams;
    }
   
    private static SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }
}
