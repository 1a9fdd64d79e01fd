/*
 * Handles the JSON reply of a URL safety check. When the reply's "safe" field is 2, it fills an
 * asset Mustache template with the flagged URL and the previous URL. It then escapes the page and
 * writes it into the web view with document.write, replacing the page that was showing. Any error
 * is logged and nothing is shown.
 */
package com.lantevia.android.utils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import cz.msebera.android.httpclient.Header;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class DetectDangerousHandler extends JsonHttpResponseHandler{
    private String mDangerousUrl;
    private String mLastUrl;
    private CloudBoxWebView mCloudBoxWebView;
    public DetectDangerousHandler(String dangerousUrl,CloudBoxWebView cloudBoxWebView,String lastUrl)
    {
        mCloudBoxWebView=cloudBoxWebView;
        mDangerousUrl=dangerousUrl;
        mLastUrl=lastUrl;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        try {
            // getInt throws when "safe" is missing or not numeric, which the catch below absorbs.
            int safeNum=response.getInt("safe");
            if(safeNum==2)
            {
                if(mCloudBoxWebView!=null)
                {

                    String page_raw=getWarningPage(mDangerousUrl, mLastUrl);
                    // The page is inserted into a single-quoted JavaScript string literal, so it
                    // must be escaped first. A null page makes Parser throw, and that is also
                    // caught.
                    mCloudBoxWebView.evaluateJavascript(";document.write('" + DocumentParser.Parser(page_raw) + "');", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rendered HTML, or null when the asset can't be read or rendered. Hashtable
     * rejects null values, so a null URL or referer also ends up here.
     */
    public String getWarningPage(String dangerousUrl, String referer){

        try {

            String warningPageRaw=AssetUtil.readFileFromAssets(LanteViaApplication.getApplication(),"alarm.mustache");

            Template mTemplate=Mustache.compiler().compile(warningPageRaw);
            Map<String,String> data=new Hashtable<String, String>();
            data.put("dangerouslink",dangerousUrl);
            data.put("homelink",referer);
            String page=mTemplate.execute(data);
            return(page);
        } catch (Exception e) {
            e.printStackTrace();
            return(null);
        }
    }
}
