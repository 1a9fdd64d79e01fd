/*
 * Gathers stateless static helpers used across the app. Most take a Context and read from it:
 * theme attributes, system services, package info, display metrics and the private "myPreference"
 * SharedPreferences file, where isNightMode reads "night_mode" and the language methods write and
 * apply "country". The media helpers convert between file paths and MediaStore image uris, and
 * addWebAppToScreen builds a launcher broadcast whose launch intent carries the web app's fields
 * as extras. Apart from constant strings and the compiled email pattern no fields are kept.
 */
package com.lantevia.android.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.greendao.MineApp;

import java.io.File;
import java.math.BigInteger;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole app: strings, sizes, theme attributes, soft input, device
 * and version info, language and shortcuts.
 */
public class Utils {

    /**
     * Broadcast action that the launcher receives to create a home-screen shortcut; sent by
     * addWebAppToScreen.
     */
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    // 桌面快捷方式打开的独立窗口(standaloneMode.WebViewActivity)及其extras
    private static final String STANDALONE_ACTIVITY = "com.lantevia.android.functions.standaloneMode.WebViewActivity";

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    // 根据资源id取字符串
    public static String getStringById(int id) {
        // Goes through the application object rather than an activity, so no Context argument is
        // needed.
        return LanteViaApplication.getApplication().getString(id);
    }

    public static int dpToPx(float dp, Resources resources) {
        // applyDimension multiplies by the display density and the cast truncates, e.g. 3 dp at
        // density 1.5 gives 4.5 and then 4 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
        return (int) px;
    }

    // 取当前主题中属性对应的颜色
    public static int getColorByAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // When the attribute resolves straight to a color literal, data holds the ARGB value
        // itself; otherwise the color is loaded from the resource that resourceId names.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        return context.getResources().getColor(typedValue.resourceId);
    }

    // 取当前主题中属性对应的drawable资源id
    public static int getDrawableByAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // resourceId stays 0 when the theme does not define the attribute or it resolves to a
        // plain value.
        return typedValue.resourceId;
    }

    public static void showSoftInput(Context context, View view) {
        // Focus comes first because the input method opens for the view that holds focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view attached to the same window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The last two labels of the url's host ("m.news.example.com" gives "example.com"), or null
     * when the url has no host.
     */
    public static String analyseRootDomain(String url) {
        if (url == null) {
            return null;
        }
        String host;
        try {
            // trim() removes surrounding spaces that URI would reject; a malformed url throws and
            // ends in null instead of an exception.
            host = new URI(url.trim()).getHost();
        } catch (Exception e) {
            return null;
        }
        // A url with no scheme, such as example.com/path, parses as a relative URI with a null
        // host and so gives null.
        if (host == null) {
            return null;
        }
        String[] labels = host.split("\\.");
        // Hosts of one or two labels, such as localhost or example.com, come back unchanged.
        if (labels.length <= 2) {
            return host;
        }
        // Every label before the last two is dropped, and those two are joined by a dot.
        return labels[labels.length - 2] + "." + labels[labels.length - 1];
    }

    // 小写十六进制的md5
    public static String md5(String string) {
        try {
            // Hashes the string's UTF-8 bytes; a null string throws inside the try and so ends in
            // null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            // Signum 1 reads the 16 digest bytes as a positive number, and %032x pads with leading
            // zeros so the result always has 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
            return null;
        }
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string stands for an unknown version, so this method never returns null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for an unknown version code.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info, which already holds versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getLocalizedMessage());
            return null;
        }
    }

    public static int getStatusBarHeight(Context context) {
        // The platform's status_bar_height dimen is looked up by name; an id of 0 means it does
        // not exist, and then the height is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics on the default display gives the area apps can use, which may leave out
        // system bars such as the navigation bar.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static boolean isEmail(String email) {
        // null is never an email; matches() needs the whole string to fit the pattern, not just a
        // part of it.
        return email != null && EMAIL.matcher(email).matches();
    }

    // SIM卡是否为中国运营商(国家码cn或MCC 460)
    public static boolean isChinaSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service gives false instead of throwing.
        if (tm == null) {
            return false;
        }
        String operator = tm.getSimOperator();
        // Either test alone returns true, and equalsIgnoreCase also accepts the ISO code in upper
        // case.
        return "cn".equalsIgnoreCase(tm.getSimCountryIso()) || (operator != null && operator.startsWith("460"));
    }

    public static boolean isNightMode(Context context) {
        // false until something stores night_mode in the same "myPreference" file.
        return context.getSharedPreferences("myPreference", Context.MODE_PRIVATE).getBoolean("night_mode", false);
    }

    /**
     * An id made from the device's build fields, the same on every run of the same device.
     */
    public static String getUniquePsuedoID() {
        // The fields are joined with no separator, so devices with the same board, brand, model
        // and other build values get the same id.
        String buildInfo = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.HARDWARE;
        // nameUUIDFromBytes makes an MD5-based type 3 UUID, so the same text always maps to the
        // same id; getBytes uses the platform's default charset.
        return UUID.nameUUIDFromBytes(buildInfo.getBytes()).toString();
    }

    // 订单号等使用的唯一字符串
    public static String createUniqueString() {
        // A random type 4 UUID with its four hyphens removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from API 21, so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window uses the status bar color only while it draws the system bar backgrounds
            // itself, so the flag is added before the color is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Puts a home-screen shortcut that opens the web app alone, through standaloneMode.WebViewActivity.
     */
    public static void addWebAppToScreen(MineApp mineApp, Context context) {
        Intent launch = new Intent();
        // The activity is named by a string together with this app's package, taken from context.
        launch.setClassName(context, STANDALONE_ACTIVITY);
        // ACTION_MAIN makes the shortcut start the activity the way a launcher entry does.
        launch.setAction(Intent.ACTION_MAIN);
        // The web app's id, name, url, icon url and author travel as extras inside the launch
        // intent that the shortcut stores.
        launch.putExtra("extras_web_app_id", mineApp.getId());
        launch.putExtra("extras_web_app_name", mineApp.getName());
        launch.putExtra("extras_web_app_url", mineApp.getUrl());
        launch.putExtra("extras_web_app_icon_url", mineApp.getIcon_url());
        launch.putExtra("extras_web_app_author", mineApp.getAuthor());

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mineApp.getName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // The shortcut shows this app's own launcher icon; the web app's icon url is only passed
        // along as an extra.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
        // duplicate false asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }

    // content://media/... 转为文件路径
    public static String convertMediaContentUriToPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path, so no query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Any other uri is queried for its DATA column; the resolver may return null, and then so
        // does this method.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and getColumnIndexOrThrow throws when the provider has
            // no DATA column.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    // 文件对应的媒体库uri，不在媒体库中则插入
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks first for an existing row whose DATA equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                }
            } finally {
                cursor.close();
            }
        }
        // A file that is neither in the media store nor on disk gives null and no row is inserted.
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The new row takes the file's name and the type image/jpeg; insert may return null, and
        // that null is returned.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            // Copies the file into the new entry in 8 KB chunks; try-with-resources closes both
            // streams even when a write fails.
            try (java.io.InputStream in = new java.io.FileInputStream(imageFile);
                 java.io.OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (java.io.IOException e) {
                // A failed copy gives null to the caller while the inserted row stays in the
                // store.
                return null;
            }
        }
        return uri;
    }

    /**
     * Saves the choice (cn, us or default) under pref "country" and applies it to the app's resources.
     */
    public static void changeLanguage(String country, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("myPreference", Context.MODE_PRIVATE).edit();
        editor.putString("country", country);
        // commit() writes synchronously, so the choice is stored before the resources are changed.
        editor.commit();
        applyLanguage(country, context);
        // Each context has its own Resources, so both the given context and the application
        // context get the new locale.
        applyLanguage(country, context.getApplicationContext());
    }

    /**
     * Sets the locale of the context's resources from a "country" pref value.
     */
    public static void applyLanguage(String country, Context context) {
        Locale locale;
        if ("cn".equals(country)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("us".equals(country)) {
            locale = Locale.US;
        } else {
            // Any other value, including default or null, falls back to the system's locale from
            // Resources.getSystem().
            locale = Resources.getSystem().getConfiguration().locale;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        // updateConfiguration applies the locale to this Resources object; views that are already
        // inflated keep their text until they are recreated.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static Bitmap drawableToBitmap(Drawable drawable, Context context) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, so recycling the result also affects the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a plain color, gets 48 dp on each side, e.g.
        // 96 px at density 2.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dpToPx(48, context.getResources());
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dpToPx(48, context.getResources());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set before draw, because a drawable draws only into its current bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A rounded rectangle path; radii are kept within half the width and height. With sameRadii
     * both corners' radii take the smaller of rx and ry.
     */
    public static Path RoundedRect(float left, float top, float right, float bottom, float rx, float ry, boolean sameRadii) {
        float halfWidth = (right - left) / 2;
        float halfHeight = (bottom - top) / 2;
        // Each radius is clamped between 0 and half its side, e.g. a 100 x 40 rect with rx = ry =
        // 30 keeps rx at 30 while ry drops to 20.
        rx = Math.min(Math.max(rx, 0), halfWidth);
        ry = Math.min(Math.max(ry, 0), halfHeight);
        if (sameRadii) {
            // In that example sameRadii makes both radii 20.
            rx = ry = Math.min(rx, ry);
        }
        Path path = new Path();
        path.addRoundRect(new RectF(left, top, right, bottom), rx, ry, Path.Direction.CW);
        return path;
    }
}
