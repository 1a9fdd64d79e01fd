/*
 * Static helpers for a Cocos runtime shell. They map orientation names to ActivityInfo constants
 * and apply them to an Activity, and read device facts: network type, /proc/cpuinfo, a cached
 * device id and a device-info JSON. They find an APK's launcher activity by parsing its binary
 * manifest through hidden AssetManager methods, and send launcher shortcut broadcasts backed by a
 * SharedPreferences flag. Others decode and scale bitmaps, encode file names, unscramble and
 * Base64-decode payloads, list group files, read Content-Length and apply diff patches. The only
 * mutable static state is the cached deviceId, so the other methods can be called in any order.
 */
package com.cyledor.cocosruntime.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cyledor.cocosruntime.shell.CocosRuntimeActivity;
import com.cyledor.cocosruntime.utils.DiffPatchTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CocosRuntimeUtils {

    /**
     * Return codes of getNetworkType; NETWORK_NONE also covers an active network that is neither
     * mobile nor Wi-Fi.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_NONE = -1;

    public static final String TAG = "CocosRuntime.Utils";
    /**
     * Cached by getDeviceId after a run that ends without an exception, including a random
     * fallback id, so later calls in the same process return the same value.
     */
    private static String deviceId = null;

    public static boolean isEmptyString(String string) {
        // Whitespace-only strings count as empty here, unlike the TextUtils.isEmpty checks used
        // elsewhere in this class.
        return string == null || string.trim().equals("");
    }

    /**
     * Builds the name that listGroupNames later strips back to the bare group name, so "ui" gives
     * "cc-group-ui.json"; a null or empty name is logged and yields null.
     */
    public static String buildGroupFileName(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            CocosLog.error(TAG, "groupName is empty!");
            return null;
        } else {
            return "cc-group-" + groupName + ".json";
        }
    }

    /**
     * Only the three landscape constants count, so UNSPECIFIED, which is what parseOrientation
     * gives for an unknown name, is reported as not landscape by isLandscapeName.
     */
    public static boolean isLandscape(int requestedOrientation) {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * parse orientation enum(string) to enum(int)
     *
     * @param orientation enum define in resources matrix
     * @return orientation enum define in ActivityInfo##SCREEN_ORIENTATION
     */
    public static int parseOrientation(String orientation) {

        // Null and empty names fall back to UNSPECIFIED, the same result as an unrecognised name;
        // matching below ignores case, so "Landscape" maps like "landscape".
        if (TextUtils.isEmpty(orientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        if (orientation.equalsIgnoreCase("portrait")) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation.equalsIgnoreCase("landscape")) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation.equalsIgnoreCase("reverse_landscape")) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation.equalsIgnoreCase("reverse_portrait")) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (orientation.equalsIgnoreCase("sensor_landscape")) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else if (orientation.equalsIgnoreCase("sensor_portrait")) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public static boolean isLandscapeName(String orientationName) {
        return isLandscape(parseOrientation(orientationName));
    }

    /**
     * Compares intrinsic size only, so a null drawable, a square image, or one reporting -1 for
     * both sizes yields portrait.
     */
    public static int getOrientation(Drawable image) {
        return (image != null && image.getIntrinsicWidth() > image.getIntrinsicHeight()) ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int dpToPx(Context context, float f) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (f * scale + 0.5f);
    }

    /**
     * Returns NETWORK_NONE when no network is active, and also for active types other than mobile
     * and Wi-Fi.
     */
    public static int getNetworkType(Context context) {
        int ret = NETWORK_NONE;
        NetworkInfo nwInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (nwInfo != null) {
            int type = nwInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                ret = NETWORK_MOBILE;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                ret = NETWORK_WIFI;
            }
        }
        return ret;
    }

    /**
     * Returns the fully qualified class name of the APK's launcher activity (from
     * parseMainActivity), not its package name, or null when the path is not an existing .apk file
     * or a reflective step throws one of the caught exceptions.
     */
    public static String getPackageNameFromApk(String apkPath) {

        String mainActivity = null;
        File apkFile = new File(apkPath);
        if (!apkFile.isFile()) {
            CocosLog.info("Ryeeeee", "source file is not exist.");
            return null;
        }
        String apkName = apkFile.getName();
        if (!apkName.endsWith(".apk")) {
            CocosLog.info("Ryeeeee", "source file is not apk.");
            return null;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();

        try {
            AssetManager assetMag = (AssetManager) AssetManager.class.newInstance();
            // The cookie returned by addAssetPath identifies the added APK and is passed to
            // openXmlResourceParser below.
            int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetMag, apkPath);
            Resources resources = new Resources(assetMag, metrics, null);
            // The setConfiguration signature is looked up exactly, so a platform whose hidden
            // method differs ends in NoSuchMethodException and a null result; only the last
            // argument, the SDK level read from a hidden Build.VERSION field, is nonzero.
            Method setConfiguration = AssetManager.class.getMethod("setConfiguration", int.class, int.class, String.class, int.class,
                    int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class,
                    int.class, int.class, int.class);
            int sdkVersion = Build.VERSION.class.getDeclaredField("RESOURCES_SDK_INT").getInt(null);
            setConfiguration.invoke(assetMag, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, sdkVersion);

            // Opens the added APK's compiled AndroidManifest.xml as a pull parser;
            // parseMainActivity consumes it and closes it.
            XmlResourceParser parser = (XmlResourceParser) AssetManager.class.getDeclaredMethod("openXmlResourceParser", new Class[]{ int.class, String.class }).invoke(assetMag, cookie, "AndroidManifest.xml");

            mainActivity = parseMainActivity(parser);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return mainActivity;
    }

    /**
     * Walks the manifest, keeping the manifest package attribute, and for each activity scans
     * child tags up to its end tag for an action named android.intent.action.MAIN. A match returns
     * the activity name, with the package prepended when the name is relative: ".Main" with
     * package "a.b" gives "a.b.Main". Finishing the document without a match returns null, and the
     * parser is closed on every path.
     */
    public static String parseMainActivity(XmlResourceParser parser) {
        String mainActivityName = null;
        try {
            String packageName = null;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                String name;
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    if (name.equals("activity")) {
                        // Read before descending so the name is still known when a MAIN action
                        // turns up among the activity's children.
                        mainActivityName = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                        parser.next();
                        while (true) {
                            if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().endsWith("activity")) {
                                break;
                            }
                            if (parser.getEventType() == XmlPullParser.START_TAG) {
                                name = parser.getName();
                                if (name.equals("action")) {
                                    if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name").equals("android.intent.action.MAIN")) {
                                        if (mainActivityName.startsWith(".")) {
                                            CocosLog.info("Ryeeeee", "mainActivity:" + packageName + mainActivityName);
                                            return packageName + mainActivityName;
                                        } else {
                                            CocosLog.info("Ryeeeee", "mainActivity:" + mainActivityName);
                                            return mainActivityName;
                                        }
                                    }
                                }
                            }
                            parser.next();
                        }
                        // only a parse error inside an activity returns that activity's name
                        mainActivityName = null;
                    }
                    // The manifest element is the root, so its package is known before any
                    // relative activity name needs expanding.
                    if (name.equals("manifest")) {
                        String manifestPackage = parser.getAttributeValue(null, "package");
                        if (manifestPackage != null) {
                            packageName = manifestPackage;
                        }
                    }
                }
                // Also reached after an activity scan, so the parser steps past that activity's
                // end tag before the next event is examined.
                parser.next();
            }
            return null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return mainActivityName;
        } catch (IOException e) {
            e.printStackTrace();
            return mainActivityName;
        } finally {
            parser.close();
        }
    }

    /**
     * @param path url/file path to be encoded
     * @return encoded url/file path
     */
    public static String encodeFileName(String path) {
        // Percent-encodes only the last path segment and keeps the directory part; URLEncoder
        // writes spaces as "+", so these become %20, turning "/a/b/my file.png" into
        // "/a/b/my%20file.png". Null and empty paths are returned unchanged.
        if (null != path && path.length() > 0) {
            String fileName = path.substring(path.lastIndexOf(File.separator) + 1);
            String dir = path.replace(fileName, "");
            fileName = URLEncoder.encode(fileName).replace("+", "%20");
            path = dir + fileName;
        }
        return path;
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the launcher's uninstall-shortcut broadcast for this title and target; the target's
     * action is forced to ACTION_MAIN, the same action addShortcut sets.
     */
    public static void removeShortcut(Context context, Intent intent, String title) {
        intent.setAction(Intent.ACTION_MAIN);
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(shortcut);
    }

    /**
     * Removes any shortcut with the same title and target first, then installs one with the bitmap
     * icon, with the duplicate extra set to false.
     */
    public static void addShortcut(Context context, Intent intent, String title, Bitmap bitmap) {
        removeShortcut(context, intent, title);

        // duplicate设置为true, 表示能够为一个应用添加多个快捷方式
        intent.setAction(Intent.ACTION_MAIN);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }

	/**
	 * Parses "key: value" lines of /proc/cpuinfo into JSON. Each "processor" key opens a new
	 * object in the "processor" array, and the pairs after it go there until a "Features" line.
	 * Features becomes an array of its space-separated words, and other pairs go to the top level,
	 * where later duplicates overwrite earlier ones. Lines that do not split into exactly two
	 * parts on ":" are skipped, and on an IO or JSON error the partly filled object is returned.
	 */
	public static JSONObject readCpuInfo() {
		JSONObject obj = new JSONObject();
		InputStream is = null;
		InputStreamReader stringReader = null;
		BufferedReader bufferedReader = null;
		try {
			is = new FileInputStream("/proc/cpuinfo");
			stringReader = new InputStreamReader(is);
			bufferedReader = new BufferedReader(stringReader);
			// Starts at -1 so the first processor line moves it to 0, the index of the first
			// appended object.
			int processor = -1;
			boolean isProcessor = false;
			while (true) {
				String s = bufferedReader.readLine();
				String key;
				String value;
				if (s == null) {
					break;
				}
				String[] inputStr = s.split(":");
				if (inputStr.length == 2) {
					key = inputStr[0].trim();
					value = inputStr[1].trim();
					if (key.equals("processor")) {
						processor++;
						isProcessor = true;
					}
					if (key.equals("Features")) {
						isProcessor = false;
					}
					if (isProcessor) {
						JSONArray processors = obj.optJSONArray("processor");
						if (processors == null) {
							processors = new JSONArray();
							obj.put("processor", processors);
						}
						// For the first pair of a new block the array holds exactly processor
						// entries, so this lookup misses and a fresh object is appended at that
						// index.
						JSONObject processorObj = processors
								.optJSONObject(processor);
						if (processorObj == null) {
							processorObj = new JSONObject();
							processors.put(processorObj);
						}
						processorObj.put(key, value);
					} else {

						if (key.equals("Features")) {
							// "fp asimd aes" yields ["fp","asimd","aes"]; consecutive spaces would
							// add empty strings.
							String[] features = value.split(" ");
							JSONArray array = new JSONArray();
							for (String tmpStr : features) {
								array.put(tmpStr);
							}
							obj.put(key, array);
						} else {
							obj.put(key, value);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closed in the reverse of the order they were opened.
			StreamUtils.close(bufferedReader);
			StreamUtils.close(stringReader);
			StreamUtils.close(is);
		}
		return obj;
	}

	public static void setOrientation(Activity activity, int orientation) {
		CocosLog.debug(TAG, "Sets ( " + activity + ") 's orientation to " +orientation);
		activity.setRequestedOrientation(orientation);
	}

	public static void setOrientationFromName(Activity activity, String orientationName) {
		setOrientation(activity, parseOrientation(orientationName));
	}

	public static void setShortcutAdded(Context context, String key) {
		// Records in the private "shortcut_added" preferences that a shortcut for key exists;
		// commit writes synchronously, and isShortcutAdded reads the same file, defaulting to
		// false for unknown keys.
		SharedPreferences sp = context.getSharedPreferences("shortcut_added", Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, true).commit();
	}

	public static boolean isShortcutAdded(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("shortcut_added", Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	public static void killProcess() {
        // Ends this process at once, without Activity lifecycle callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	public static Class<?> loadClassOrNull(ClassLoader appClassLoader, String className) {
		try {
			return appClassLoader.loadClass(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * Matches when the top activity of the most recent task has a class name containing
	 * CocosRuntimeActivity's simple name, so subclasses named with that text also match; any
	 * exception, such as an empty task list, yields false.
	 */
	public static boolean isCocosActivityForeground(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
			ActivityManager.RunningTaskInfo info = taskList.get(0);
			String topActName = info.topActivity.getClassName();
			return topActName.contains(CocosRuntimeActivity.class.getSimpleName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Renders the drawable at its intrinsic size, using its current bounds when a size is -1, into
	 * ARGB_8888, or RGB_565 if the drawable reports itself opaque. Afterwards the drawable's
	 * bounds are left at the full display size.
	 */
	public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        if (drawable == null)
        	return null;
        
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width == -1) {
			width = drawable.getBounds().right;
		}
		if (height == -1) {
			height = drawable.getBounds().bottom;
		}
		Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		// Wide images are scaled down to 800 pixels wide with aspect ratio kept: 1600x900 becomes
		// 800x450.
		if (width > 800) {
			Matrix matrix = new Matrix();
			float scale = 800.0f / width;
			matrix.postScale(scale, scale); // 长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		drawable.setBounds(0, 0, dm.widthPixels, dm.heightPixels);
        return bitmap;
    }
	
	/**
	 * Decodes with inSampleSize = factor. On OutOfMemoryError it requests GC and recurses with
	 * factor + 1 and times - 1, returning null once times reaches 1, so factor 1 and times 3 tries
	 * sample sizes 1, 2 and 3. Any other exception leaves the result null.
	 */
	public static BitmapDrawable loadScaledBitmapDrawable(Context context, String srcBmpPath, int factor, int times) {
        BitmapDrawable bd = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = factor;
            Bitmap bt = BitmapFactory.decodeFile(srcBmpPath, options);
            bd = new BitmapDrawable(context.getResources(), bt);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError oom) {
            // 内存不足（高精度的图片）,释放内存，采用低精度（样本率更高）的图片进行加载
        	System.gc();
        	// 尝试 times 次后不进行加载
        	if(times <= 1){
        		return null;
        	}
        	bd = loadScaledBitmapDrawable(context, srcBmpPath, factor + 1, times - 1);
        }
        return bd;
    }
	
	public static String decodeBase64Payload(String payload)
	{
		// Undoes the pair swapping of unscrambleString, then Base64-decodes and builds the text
		// with the platform default charset.
		byte[] bytes = Base64.decode(unscrambleString(payload), Base64.DEFAULT);
		return new String(bytes);
	}

	/**
	 * URL-decodes, then swaps adjacent bytes from index 0 while i is below length minus a suffix
	 * (5 for even lengths, 4 for odd). A pair may straddle that limit, so the last 4 bytes of an
	 * even-length input and the last 3 of an odd one stay put: "abcdefghi" becomes "badcfeghi".
	 * The byte swap undoes itself when applied twice, and null input returns null.
	 */
	public static String unscrambleString(String encodedString)
	{
		if(encodedString != null)
		{
			byte[] encodedStringByteArray = URLDecoder.decode(encodedString).getBytes();
			int suffixlength = (encodedStringByteArray.length % 2 == 0) ? 5 : 4;

			// Iterate through all bytes in byte array, excluding suffix
			byte temp;
			for(int i = 0; i < encodedStringByteArray.length - suffixlength; i+=2) {
				temp = encodedStringByteArray[i];
				encodedStringByteArray[i] = encodedStringByteArray[i + 1];
				encodedStringByteArray[i + 1] = temp;
			}
			return new String(encodedStringByteArray);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Uses the telephony device id if readable and usable; otherwise, on API 9 or later, the build
	 * serial, lower-cased. If both fail, it makes a random id of "emulator" plus 32 characters.
	 * Any unexpected exception leaves deviceId null, so the next call tries again.
	 */
	public static String getDeviceId(Context context) {
		if (deviceId != null) {
			return deviceId;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				try {
					deviceId = tm.getDeviceId();
				} catch (SecurityException e) {
					CocosLog.debug(TAG, "Telephony device id not readable: " + e.toString());
				}
			}
			CocosLog.debug(TAG, "deviceID: " + deviceId);
			boolean useAndroidId = false;
			if (deviceId == null) {
				CocosLog.debug(TAG, "Device id is null.");
				useAndroidId = true;
			} else if (deviceId.length() == 0 || deviceId.equals("000000000000000") || deviceId.equals("0")) {
				CocosLog.debug(TAG, "Device id is empty or an emulator.");
				useAndroidId = true;
			} else {
				deviceId = deviceId.toLowerCase();
			}
			CocosLog.debug(TAG, "ANDROID SDK VERSION: " + Build.VERSION.SDK_INT);
			// Starting with version 2.3, we can look at the serial number
			boolean useSerial = false;
			if (useAndroidId) {
				// Build.SERIAL exists from API 9; below that the code goes straight to the random
				// id.
				if (Build.VERSION.SDK_INT >= 9) {
					useSerial = true;
				}
			}
			if (useSerial) {
				CocosLog.debug(TAG, "TRYING TO GET SERIAL OF 2.3+ DEVICE...");
				deviceId = android.os.Build.SERIAL;
				CocosLog.debug(TAG, "====================");
				CocosLog.debug(TAG, "SERIAL: deviceID: [" + deviceId + "]");
				CocosLog.debug(TAG, "====================");
				if (deviceId == null) {
					CocosLog.debug(TAG, "SERIAL: Device id is null.");
					useAndroidId = true;
				} else if (deviceId.length() == 0 || deviceId.equals("000000000000000") || deviceId.equals("0")
						|| deviceId.equals("unknown")) {
					CocosLog.debug(TAG, "SERIAL: Device id is empty or an emulator.");
					useAndroidId = true;
				} else {
					deviceId = deviceId.toLowerCase();
				}
			}
			if (useAndroidId) {
				StringBuffer sb = new StringBuffer();
				sb.append("EMULATOR");
				String val = "1234567890abcdefghijklmnopqrstuvw";
				for (int i = 0; i < 32; i++) {
					double d = Math.random() * 100;
					// Indexes fall in 0 to 29, so only the first 30 characters of val can appear;
					// lower-casing changes only the "EMULATOR" prefix.
					int idx = (int) (d) % 30;
					char c = val.charAt(idx);
					sb.append(c);
				}
				deviceId = sb.toString().toLowerCase();
			}
		} catch (Exception exception) {
			CocosLog.debug(TAG, "Error getting deviceID. e: " + exception.toString());
			deviceId = null;
		}
		CocosLog.debug(TAG, "getUid:" + deviceId);
		return deviceId;
	}
	
	/**
	 * Lists files in the group directory with the "cc-group-" prefix and ".json" suffix and strips
	 * both, reversing buildGroupFileName: "cc-group-ui.json" gives "ui".
	 */
	public static List<String> listGroupNames() {
        List<String> res = new ArrayList<String>();
        List<String> fileNames = FileUtils.listFileNames(RuntimeConfig.groupDirPath, "cc-group-", ".json");
        for (String s : fileNames) {
            s = s.replace("cc-group-", "");
            s = s.replace(".json", "");
            res.add(s);
        }
        return res;
    }
	
	/**
	 * Adds device_id and channel_id to the stored device-info JSON before serialising; any
	 * exception is logged and the result is null.
	 */
	public static String buildDeviceInfoJson(Context context) {
		String ret = null;
		try {
			JSONObject obj = FileUtils.readJson(RuntimeConfig.deviceInfo);
			obj.put("device_id", CocosRuntimeUtils.getDeviceId(context));
			obj.put("channel_id", RuntimeConfig.channel);
			ret = obj.toString();
		} catch (Exception e) {
			CocosLog.error(TAG, e.getMessage());
		}
		return ret;
	}
	
	/**
	 * For status codes below 400, scans header keys from index 1, since index 0 is the status
	 * line, for Content-Length in any case. Returns -1 for an error status, a missing header or
	 * any exception. setFollowRedirects changes the default for every later HttpURLConnection in
	 * the process.
	 */
	public static int getContentLength(String urlString) {
        int contentLength = -1;
        try {
        	HttpURLConnection.setFollowRedirects(true);
        	HttpURLConnection conn = (HttpURLConnection)new URL(urlString).openConnection();
            if (conn.getResponseCode() < 400) {
            	 String headerName = null;
                for (int i = 1; (headerName = conn.getHeaderFieldKey(i)) != null; i++) {
                	if (headerName.equalsIgnoreCase("Content-Length")) {
                		contentLength = Integer.parseInt(conn.getHeaderField(headerName));
                		break;
                    }
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentLength;
    }
	
	public static long parseLongOrZero(String str) {
		// Unparsable input, including null, yields 0, so a real 0 and a failure look the same.
		long ret = 0l;
		try {
			ret = Long.parseLong(str);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Delegates to DiffPatchTool and logs any exception without passing it on, so callers get no
	 * failure signal.
	 */
	public static void applyPatch(String newPath, String diffPath, String patchPath) {
		try {
			new DiffPatchTool().applyPatch(newPath, diffPath, patchPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
