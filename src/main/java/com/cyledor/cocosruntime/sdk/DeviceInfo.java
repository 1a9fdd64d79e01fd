/*
 * Gathers a one-time snapshot of device, SIM, network, screen and identifier values into a static
 * JSON object keyed by numeric strings. getDeviceInfo, getCkid and getDeviceId2 all build it on
 * first use through collectDeviceInfo, using the context and activity held by SdkCore, and reuse
 * it afterwards. Values that can be missing are stored as empty strings through nullToEmpty. The
 * screen, cell-location and MCC keys are instead left out when unavailable.
 */
package com.cyledor.cocosruntime.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    /**
     * Assigned at the start of collectDeviceInfo, so if collection throws partway the partial
     * object remains and later calls return it without retrying.
     */
    private static JSONObject deviceInfo = null;

    /**
     * Missing values become "" so that JSONObject.put keeps the key instead of dropping it.
     */
    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static JSONObject getDeviceInfo() throws JSONException {
        if (deviceInfo == null) {
            // Relies on SdkCore.init having stored a context, because collection reads it.
            collectDeviceInfo(SdkCore.getContext());
        }
        return deviceInfo;
    }

    private static void collectDeviceInfo(Context context) throws JSONException {
        deviceInfo = new JSONObject();
        
        String model = android.os.Build.MODEL; 
        deviceInfo.put("12", nullToEmpty(model));
        String manufacturer = android.os.Build.MANUFACTURER;
        deviceInfo.put("50", nullToEmpty(manufacturer));
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        String imsi = null;
        // Without phone-state permission the first call throws SecurityException, so the IMSI is
        // never read; both then stay null and are stored as "".
        try {
            deviceId = tm.getDeviceId();
            imsi = tm.getSubscriberId();
        } catch (SecurityException e) {
            Logger.logDebug("get device id error " + e.getMessage());
        }
        deviceInfo.put("21", nullToEmpty(deviceId));
        deviceInfo.put("26", nullToEmpty(imsi));
        deviceInfo.put("11", "Android");
        String version_android = android.os.Build.VERSION.RELEASE;
        deviceInfo.put("10", nullToEmpty(version_android));
        final String android_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);  
        deviceInfo.put("54", nullToEmpty(android_id));
        // Holds "true" only when an su binary exists in one of the two system paths that isRooted
        // checks.
        deviceInfo.put("51", isRooted() ? "true" : "false");
        
        String deviceMac = "";
        //获取设备MAC地址
        if (context != null) {
            // Colons are stripped, so "aa:bb:cc:dd:ee:ff" is stored as "aabbccddeeff"; a null or
            // empty address ends up as "".
            deviceMac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            if ("".equals(deviceMac) || deviceMac == null) {
                deviceMac = "";
            } else {
                deviceMac = deviceMac.replace(":", ""); 
            }
        }
        
        deviceInfo.put("19", nullToEmpty(deviceMac));
        String language = Locale.getDefault().getLanguage();
        deviceInfo.put("15", nullToEmpty(language));
        String country = Locale.getDefault().getCountry();
        deviceInfo.put("14", nullToEmpty(country));
        
        //获取CKID
        String ckid = getDeviceIdentifier(context);
        // getCkid later reads this identifier back from key "4".
        deviceInfo.put("4", nullToEmpty(ckid));
        
        //获取设备ID2
        String deviceId2 = new DeviceIdProvider().getDeviceId(context);
        // DeviceIdProvider supplies the value under "47", which getDeviceId2 returns.
        deviceInfo.put("47", nullToEmpty(deviceId2));

        //获取屏幕分辨率
        Activity activity = SdkCore.getActivity();
        // Present only when SdkCore.initWithActivity stored an activity before collection ran;
        // otherwise keys "13", "58" and "59" are absent.
        if(activity != null)
        {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Stored as "width,height", e.g. "1080,1920".
            deviceInfo.put("13", (String.valueOf(width) + "," + String.valueOf(height)));
            deviceInfo.put("58", String.valueOf(dm.densityDpi));
            deviceInfo.put("59", String.valueOf(dm.density));
        }
        
        //获取运营商
        int provider = 0; // 未知
        // The carrier code stays 0 unless the SIM is ready and its IMSI begins with one of the
        // listed prefixes; for example, an IMSI starting "46001" yields 2.
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY && imsi != null)
        {
            if (imsi.startsWith("46002") || imsi.startsWith("46000") || imsi.startsWith("46007"))
                provider = 1;//中国移动
            else if (imsi.startsWith("46001"))
                provider = 2;//中国联通
            else if (imsi.startsWith("46003"))
                provider = 3;//中国电信
        }
        deviceInfo.put("16", String.valueOf(provider));
        
        //获取电话设备类型（GSM/CDMA）
        int phoneType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
        // Phone types other than GSM and CDMA keep their numeric value as text, e.g. "0" for
        // PHONE_TYPE_NONE.
        String deviceType = String.valueOf(phoneType);
        if(phoneType == TelephonyManager.PHONE_TYPE_GSM)
            deviceType = "GSM";
        else if(phoneType == TelephonyManager.PHONE_TYPE_CDMA)
            deviceType = "CDMA";
        deviceInfo.put("53", deviceType);

        //获取user-Agent
        WebView webView = new WebView(context);
        // A throwaway WebView is created only to read the default user-agent string from its
        // settings.
        webView.layout(0, 0, 0, 0);
        deviceInfo.put("63", webView.getSettings().getUserAgentString());

        // Keys "60" and "61" are added only when both location permissions are granted, the phone
        // type is GSM or CDMA and a cell location is available; any failure is swallowed and
        // leaves them out.
        if(SdkCore.hasPermission("android.permission.ACCESS_COARSE_LOCATION") && SdkCore.hasPermission("android.permission.ACCESS_FINE_LOCATION"))
        {
            try
            {
                if(deviceType == "GSM")
                {
                    GsmCellLocation gsmLocation = (GsmCellLocation) tm.getCellLocation();
                    if(gsmLocation != null)
                    {
                        deviceInfo.put("60", String.valueOf(gsmLocation.getCid()));
                        deviceInfo.put("61", String.valueOf(gsmLocation.getLac()));
                    }
                }
                else if(deviceType == "CDMA")
                {
                    CdmaCellLocation cdmaLocation = (CdmaCellLocation) tm.getCellLocation();
                    if(cdmaLocation != null)
                    {
                        deviceInfo.put("60", String.valueOf(cdmaLocation.getBaseStationId()));
                        deviceInfo.put("61", String.valueOf(cdmaLocation.getNetworkId()));
                    }
                }
            }
            catch (Exception e)
            {
                // get device location failed..
            }
        }

        // Only the first three characters of the IMSI are kept, e.g. an IMSI starting "46001"
        // gives "460".
        if(imsi != null && imsi.length() != 0)
        {
            String imsi_mcc  = imsi.substring(0, 3);
            deviceInfo.put("62", imsi_mcc);
        }
        Logger.logDebug("device info is " + deviceInfo.toString());
    }

    /**
     * Returns the identifier stored under "4", building the snapshot first if needed; a
     * JSONException leaves the result as "".
     */
    public static String getCkid()
    {
        String ckid = "";
        try {
            if (deviceInfo == null) {
                collectDeviceInfo(SdkCore.getContext());
            }
            ckid = deviceInfo.getString("4");
        } catch (JSONException e) {
            Logger.logDebug("get ckid error " + e.getMessage());
        }

        return ckid;
    }
    
    /**
     * Takes the first non-empty value from ANDROID_ID, then the telephony device id, then the
     * Wi-Fi MAC, then Build.SERIAL. Only below API level 9 does it fall back to a random id kept
     * in the "Joy" preferences under "ckid". That id is generated only when none is stored, so it
     * stays the same across runs.
     */
    @SuppressLint("NewApi")
    private static String getDeviceIdentifier(Context context) {
        // 用ANDROID_ID来生成假的deviceId
        String commonID = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (commonID == null || "".equals(commonID)) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            commonID = tm.getDeviceId();
            if (commonID == null || "".equals(commonID)) {
                WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                commonID = wm.getConnectionInfo().getMacAddress();
                if (commonID == null || "".equals(commonID)) {
                    if (android.os.Build.VERSION.SDK_INT >= 9) {
                        commonID = android.os.Build.SERIAL;
                    } else {
                        // all above hasn't device ID, cannot take unique device ID, use a random id and save in the shared preference.
                        StringBuffer sb = new StringBuffer();
                        sb.append("EMULATOR");
                        SharedPreferences prefs = context.getSharedPreferences("Joy", 0);
                        commonID = prefs.getString("ckid", null);
                        if (commonID == null || commonID.equals("")) {
                            for (int j = 0; j < 32; ++j) {
                                // Each of the 32 characters comes from a random 0–99 value taken
                                // modulo 30, so only the first 30 table characters can appear; the
                                // result is "EMULATOR" followed by 32 characters.
                                sb.append("1234567890abcdefghijklmnopqrstuvw".charAt(((int)(Math.random() * 100)) % 30));
                            }
                            commonID = sb.toString();
                            SharedPreferences.Editor e = prefs.edit();
                            e.putString("ckid", commonID);
                            // commit writes synchronously, so the id is saved before it is
                            // returned.
                            e.commit();
                        }
                    }
                }
            }
        }
        return commonID;
    }

    /**
     * Follows the same pattern as getCkid for key "47", returning "" on a JSONException.
     */
    public static String getDeviceId2()
    {
        String deviceId2 = "";
        try {
            if (deviceInfo == null) {
                collectDeviceInfo(SdkCore.getContext());
            }
            deviceId2 = deviceInfo.getString("47");
        } catch (JSONException e) {
            Logger.logDebug("get deviceId error " + e.getMessage());
        }

        return deviceId2;
    }

    // 判断设备是否已经ROOT
    private static boolean isRooted() {
        // Stays false when the file checks throw, for example on a file-access SecurityException.
        boolean flag = false;
        try {
            if (new File("/system/bin/su").exists()
                    || new File("/system/xbin/su").exists()) {
                flag = true;
            }
        } catch (Exception e) {
            Logger.logDebug("Get root status error:" + e.getMessage());
        }
        return flag;
    }
}
