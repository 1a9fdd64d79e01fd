/*
 * Turns one app manifest, fetched from a given URL, into a MineApp, choosing between two JSON
 * layouts by the URL's suffix. The parse step fills instance fields, and any required field still
 * null afterwards marks the manifest invalid. The getters later read those same fields and fall
 * back to localized placeholders when the developer name or description is missing.
 */
package com.lantevia.android.utils;

import com.lantevia.android.R;
import com.lantevia.android.greendao.MineApp;

import org.json.JSONObject;

public class ManifestReader {
    /**
     * Starts true and is only ever set false, so a single missing field makes the whole manifest
     * invalid.
     */
    private Boolean validate = true;
    private MineApp mineApp = null;
    private String name = null;
    private String description = null;
    private JSONObject developer = null;
    private String icon_src = null;
    private String url = null;
    private String type = null;
    private String developerName = null;
    private String manifestUrl = null;
    private String moduleName = null;
    private int status = 0;

    /**
     * The URL serves both as the app's id and as the switch between the two layouts.
     */
    public ManifestReader(String url) {
        this.manifestUrl = url;
    }

    /**
     * Returns null when a required field is missing.
     */
    public MineApp ManifestReaderToApp(final JSONObject manifest) {
        String id = manifestUrl;

        /** 利用manifesr是否有后缀名.webapp或者.json对这两种格式的文件进行区别  **/
        if(manifestUrl.endsWith(".webapp") || manifestUrl.endsWith(".json")){
            // getString and getJSONObject throw on a missing key, and the catch leaves every field
            // after the failing read null; e.g. icons without a "128" entry also leaves developer
            // and type null, so validation fails.
            try {
                name = manifest.getString("name");
                url = manifest.getString("launch_url");
                icon_src = manifest.getJSONObject("icons").getString("128");
                developer = manifest.getJSONObject("developer");
                developerName = developer.getString("name");
                description = manifest.optString("description", null);
                // optString never yields null here because a missing type becomes "web", so type
                // is null only when an earlier read threw.
                type = manifest.optString("type", "web");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In this branch the developer object is required, but the description is not: without
            // it the app is built with a null description.
            if (name == null) {
                validate = false;
            }
            if (developer == null) {
                validate = false;
            }
            if (icon_src == null) {
                validate = false;
            }
            if (url == null) {
                validate = false;
            }
            if (type == null) {
                validate = false;
            }

            if (validate)
                mineApp = new MineApp(id, name, icon_src, url, developerName, description, type);

        }else {
            try {
                // Other URLs deliver a wrapper holding a numeric status, with the actual fields in
                // a nested "manifest" object.
                status = manifest.getInt("status");
                JSONObject manifest_inner = manifest.getJSONObject("manifest");
                name = manifest_inner.getString("name");
                url = manifest_inner.getString("launch_url");
                icon_src = manifest_inner.getJSONObject("icons").getString("128");
                // In this layout the developer is optional; without it developerName stays null
                // and getDeveloperName returns the anonymous placeholder.
                developer = manifest_inner.optJSONObject("developer");
                developerName = developer == null ? null : developer.getString("name");
                type = manifest_inner.optString("type", "web");
                moduleName = manifest_inner.optString("module","");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (name == null) {
                validate = false;
            }
            if (icon_src == null) {
                validate = false;
            }
            if (url == null) {
                validate = false;
            }
            if (type == null) {
                validate = false;
            }

            if (validate) {
                // The description field is never read in this layout, so the app gets an empty
                // description while getDescription returns the placeholder.
                mineApp = new MineApp(id, name, icon_src, url, developerName, "", type);
                mineApp.setModule_name(moduleName);
            }

        }
        return mineApp;
    }

    public String getDeveloperName() {
        if (developerName == null) {
            return Utils.getStringById(R.string.anonymous);
        } else {
            return developerName;
        }

    }

    public String getDescription() {
        if (description == null) {
            return Utils.getStringById(R.string.no_description);
        } else {
            return description;
        }

    }

    /**
     * Zero unless the wrapped layout was parsed and carried a status.
     */
    public int getStatus(){
        return this.status;
    }
}
