/*
 * Lists the file names bundled in the app's assets and reads any asset whole into a String.
 */
package com.lantevia.android.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    /**
     * Asset file names to pass as inStr to readFileFromAssets.
     */
    public static final String ADREMOVER = "adremover.android.js";

    public static final String COMPROMISE = "compromise.min.js";

    public static final String H5CP_JS = "h5cp.js";

    public static final String INTERFACE_JS = "JavaScriptInterface.min.js";

    public static final String INSPECTOR = "inspector.js";

    public static final String NIGHT_MODE_JS = "nightmode.js";

    public static final String ALARM_MUSTACHE = "alarm.mustache";

    public static final String OFFLINEHTML = "offline.html" ;

    public static final String M404HTML = "404.html" ;

    public static final String WEINRE_JS = "weinre.js" ;

    public static final String PICASSO = "Picasso.txt" ;

    public static final String BUTTERKNIFE = "ButterKnife.txt" ;

    public static final String NINEOLDANDROIDS = "NineOldAndroids.txt" ;

    public static final String ANDROIDAGO = "android-ago.txt" ;

    public static final String QRCODEREADVIEW = "QRCodeReaderView.txt" ;

    public static final String LISTVIEWANIMATIONS = "ListViewAnimations.txt" ;

    public static final String SUPERTOASTS = "SuperToasts.txt" ;

    public static final String VIEWPAGERINDICATOR = "ViewPagerIndicator.txt" ;

    // 读取asset中的文件内容
    public static String readFileFromAssets(Context ct,String inStr) throws IOException {
        // A null context or name returns null instead of throwing. A missing asset makes open
        // throw IOException.
        if(ct == null || inStr ==null) return null;
        AssetManager am = ct.getAssets();
        InputStream in = am.open(inStr);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        // Copies in 1024-byte chunks until read returns -1, so an asset of any size is read in
        // full.
        while ((len = in.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        in.close();
        // The bytes are decoded with the platform default charset.
        return outStream.toString();
    }
}
