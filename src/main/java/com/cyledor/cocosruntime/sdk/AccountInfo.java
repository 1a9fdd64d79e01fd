/*
 * Holds one user's account details and turns them into a JSON object for analytics payloads. The
 * static login and logout methods swap the account registered with Analytics and record a matching
 * event. The setters and toJson share a dirty flag under the instance lock, so toJson rebuilds
 * only after a change and otherwise returns the same cached object.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class AccountInfo {
    /**
     * Set only by the constructor, since no setter exists for it; the other fields start empty or
     * zero until their setters run.
     */
    private String  userId          = "";
    private String  nickname        = "";
    private String  token           = "";
    private int     loginType       = 0;
    private String  accountKey      = "";
    public static final String TYPE_ANONYMOUS = "ANONYMOUS";
    public static final String TYPE_REGISTERED = "REGISTERED";
    public static final String TYPE_SINA_WEIBO = "SINA_WEIBO";
    public static final String TYPE_TENCENT_WEIBO = "TENCENT_WEIBO";
    public static final String TYPE_QQ = "TypeQQ";
    public static final String TYPE_CUSTOM1 = "TypeTYPE1"; 
    public static final String TYPE_CUSTOM2 = "TypeTYPE2"; 
    public static final String TYPE_CUSTOM3 = "TypeTYPE3"; 
    public static final String TYPE_CUSTOM4 = "TypeTYPE4"; 
    public static final String TYPE_CUSTOM5 = "TypeTYPE5"; 

    
    /**
     * Starts true so the first toJson call always builds the object, and every setter sets it
     * again.
     */
    private boolean         dirty           = true;
    private JSONObject      cachedJson      = null;
    
    protected AccountInfo(String contactStr) {
        this.userId = contactStr;
    }
    
    public static AccountInfo create(String contactStr){
        return new AccountInfo(contactStr);
    }
    
    public static void logout(){
        // Does nothing when no account is set; the "logout" event is tracked before the account is
        // cleared.
        if(Analytics.getAccount() != null){
            Analytics.getInstance().track("logout", true);
            Analytics.setAccount(null);
        }
    }
    
    public static void login(AccountInfo account)
    {
        // A null account is ignored and any earlier account stays in place.
        if(account != null){
            Analytics.setAccount(account);
            Analytics.getInstance().track("login", true);
        }
    }
    
    public synchronized void setLoginType(int loginType)
    {
        this.loginType = loginType;
        dirty = true;
    }
    
    public synchronized JSONObject toJson()
    {
        if (dirty) {
            // Cleared before building, so if a put fails the partly filled object stays cached
            // until the next setter call.
            dirty = false;
            cachedJson = new JSONObject();
            try {
                // userId, nickname and token are URL-encoded as UTF-8, so a space becomes "+",
                // while accountKey and the login type go in as plain strings.
                cachedJson.put("28", URLEncoder.encode(userId, "UTF-8"));
                cachedJson.put("29", accountKey);
                cachedJson.put("30", URLEncoder.encode(nickname, "UTF-8"));
                cachedJson.put("31", String.valueOf(loginType));
                cachedJson.put("34", URLEncoder.encode(token, "UTF-8"));
            } catch (JSONException e) {
                Logger.logDebug("failed to put account info " + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Logger.logDebug("failed to put account info 2 " + e.getMessage());
            }

        }

        // Returns the shared cached instance itself, so edits a caller makes to it persist until
        // the next rebuild.
        return cachedJson;
    }
    
    public synchronized void setNickname(String nickname)
    {
        this.nickname = nickname;
        dirty = true;
    }
    
    public synchronized void setToken(String token)
    {
        this.token = token;
        dirty = true;
    }
    
    public synchronized void setAccountKey(String accountKey)
    {
        this.accountKey = accountKey;
        dirty = true;
    }
}
