/*
 * Prepares and launches a downloadable game on Android. runGame shows a loading window and builds
 * a weighted list of progress steps. launchGame then either starts from complete local files when
 * there is no network, or downloads the remote config. From there doNextState acts as a state
 * machine: its check steps compare a local file's MD5 with the remote config and either move to
 * the next state or start an asynchronous download, unzip or patch whose listener object receives
 * the outcome. All state lives in static fields shared by these steps, the windows and background
 * threads, so initialize must run before runGame, and parseGameConfig before any step that reads
 * gameInfo or the paths it builds.
 */
package com.cyledor.cocosruntime.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyledor.cocosruntime.CocosRuntime;
import com.cyledor.cocosruntime.ICocosRuntimeProxy;
import com.cyledor.cocosruntime.shell.CocosRuntimeActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeShell
{

    /**
     * State codes passed to doNextState. doNextState dispatches by value, so steps can jump: state
     * 3 hands over to state 9, which may return to state 2.
     */
    private static final int STATE_CHECK_RUNTIME_PATCH = 4;
    /**
     * Default loading backgrounds, used by createLoadingWindow when runGame passes no drawable.
     * The landscape one is picked when CocosRuntimeUtils.isLandscapeName accepts the orientation.
     */
    private static final String LANDSCAPE_BG_NAME = "cocosruntime_bg_default_landscape.jpg";
    private static final String PORTRAIT_BG_NAME = "cocosruntime_bg_default_portrait.jpg";
    private static final int STATE_DELETE_NO_REF_GROUPS = 7;
    private static final int MODE_NORMAL = 1;
    private static final int MODE_ALT = 2;
    private static final int STATE_START_GAME = 11;
    private static final int MODE_THIRD = 3;
    private static final int MODE_FOURTH = 4;
    private static final int STATE_CHECK_CONFIG = 9;
    private static final int STATE_FETCH_ENTRY = 6;
    private static final int STATE_UNZIP_RUNTIME = 1;
    private static final int STATE_CHECK_LOCAL_CONFIG = 3;
    private static final int STATE_MERGE_PATCH = 5;
    private static final int STATE_CHECK_PROJECT_JSON = 8;
    private static final int STATE_CHECK_MANIFEST = 2;
    private static final int STATE_FETCH_BOOT_GROUP = 10;
    /**
     * Broadcast actions handled by GameEventReceiver. initialize registers the same strings as
     * literals, so a rename here must be repeated there.
     */
    private static final String ACTION_QUIT_GAME = "quit_game_action";
    private static final String ACTION_ENTER_GAME = "enter_game_action";
    private static final String ACTION_PAUSE_GAME = "pause_game_action";
    private static final String ACTION_RESUME_GAME = "resume_game_action";
    private static final String ACTION_PAY_RESULT = "pay_result_action";
    /**
     * Both windows are created lazily and set back to null by hideLoadingWindow and hideDialog.
     */
    private static DraggableWindow loadingWindow = null;
    private static DraggableWindow dialogWindow = null;
    /**
     * Context used for downloads, broadcast registration and network checks. It is set by
     * initialize and cleared by reset, which also unregisters the receiver through it.
     */
    static Activity activity = null;
    /**
     * Activity passed to runGame. Windows and dialogs are built on it, and startGame launches from
     * it.
     */
    private static Activity gameActivity = null;
    static GameInfo gameInfo = null;
    /**
     * Parsed game config. The MD5 checks for manifest, entry file and project-runtime.json read
     * their expected values from it. On the offline path launchGame fills it from the stored
     * config.json.
     */
    static JSONObject remoteConfig = null;
    /**
     * Set only when checkLocalConfig finds the stored config.json identical to the downloaded one.
     * While it is false, needsManifestFetch always asks for a fresh manifest.
     */
    private static boolean localConfigExists = false;
    static boolean specialMode = false;
    /**
     * Guards runGame against overlapping launches. It is set by a valid runGame and cleared when
     * preparation finishes, on handleExit or through setTaskRunning.
     */
    private static boolean taskRunning = false;
    private static ICocosRuntimeProxy runtimeProxy = null;
    /**
     * When pendingStart is set while paused, markResumed clears it and schedules the delayed start
     * once.
     */
    static boolean paused = false;
    static boolean pendingStart = false;
    /**
     * True only when launchGame found no network and a complete offline copy of the game.
     */
    static boolean offlineReady = false;
    /**
     * Daemon thread running DumpFileUploader; reset interrupts it.
     */
    private static Thread waitingThread = null;
    /**
     * Crash dump paths found under cpp_crashes and java_crashes in the base directory, rebuilt
     * from scratch by each scanCrashFiles call.
     */
    static ArrayList<String> crashFileList = new ArrayList();
    /**
     * Path being uploaded by uploadCrashReport, or empty. addFilesRecursive skips it, so a file in
     * flight is not queued a second time.
     */
    private static String currentFile = "";
    private static boolean debugMode = false;
    /**
     * Reset to 0 before a fresh remote-config fetch and when state 9 starts, so each of these
     * phases counts its retries from zero.
     */
    static int retryCount = 0;
    /**
     * Loading background kept across window rebuilds. runGame replaces it, and createLoadingWindow
     * fills it with a default when it is null.
     */
    private static Drawable backgroundDrawable = null;
    private static String[] plugins = null;
    /**
     * Bound to the main thread's Looper. Message 3 is posted by startGame with a 10-second delay
     * and removed by hideLoadingWindow.
     */
    static Handler mainHandler = new ShellHandler(Looper.getMainLooper());
    private static BroadcastReceiver actionReceiver = new GameEventReceiver();
    /**
     * When set, startGame hands the global variables to it instead of starting
     * CocosRuntimeActivity.
     */
    private static ResultListener listener = null;
    public static final String LOG_TAG = "CocosRuntimeShell";

    /**
     * The manifest fetch is skipped only when checkLocalConfig confirmed the local config and the
     * local manifest.json matches manifest_file.md5. Because of the short-circuit, remoteConfig is
     * not read while localConfigExists is false.
     */
    protected static boolean needsManifestFetch()
    {
        boolean need = true;
        if (localConfigExists && isManifestUpToDate())
        {
            need = false;
        }
        CocosLog.debug("CocosRuntimeShell", "need to fetch remote manifest? : " + need);
        return need;
    }

    protected static void fetchRuntime()
    {
        CocosLog.debug("CocosRuntimeShell", "Fetching runtime file!");
        LoadingProgressController controller = getProgressController();
        // The step id must match one built by buildDownloadTasks so the progress controller moves
        // to that step; the same holds for every setCurrentStep call here.
        controller.setCurrentStep("fetch_runtime");
        // The analytics event is logged right after the download call returns, with package name
        // and runtime version.
        CocosRuntimeDownloader.downloadRuntimeZip(gameInfo.runtimeVersion, RuntimeConfig.runtimeZipTempPath, new RuntimeBinaryDownloadListener());
        Map<String, Object> params = new HashMap();
        params.put("packageName", gameInfo.packageName);
        params.put("runtimeVersion", gameInfo.runtimeVersion);
        AnalyticsFacade.logEventWithParams("download Library", params, false);
    }

    /**
     * Reached from checkRuntimePatch when a patch is needed but SoFilePatcher finds no local patch
     * files. PatchProgressCallback receives the download outcome.
     */
    protected static void fetchRuntimePatch()
    {
        CocosLog.debug("CocosRuntimeShell", "Fetching runtime patch file!");
        LoadingProgressController controller = getProgressController();
        controller.setCurrentStep("fetch_runtime_patch");
        PatchProgressCallback callback = new PatchProgressCallback();
        SoFilePatcher.updatePatch(gameInfo.packageName, gameInfo.runtimeVersion, callback);
    }

    /**
     * State 5: applies the patch for this package and runtime version through
     * SoFilePatcher.unzipPatch. RuntimeUnzipCallback receives the result.
     */
    protected static void mergeRuntimePatch()
    {
        CocosLog.debug("CocosRuntimeShell", "unzipping runtime file!");
        LoadingProgressController controller = getProgressController();
        controller.setCurrentStep("merge_runtime_patch");
        RuntimeUnzipCallback callback = new RuntimeUnzipCallback();
        SoFilePatcher.unzipPatch(gameInfo.packageName, gameInfo.runtimeVersion, callback);
    }

    /**
     * Extracts the downloaded runtime zip into runtimeDirPath, which isRuntimeVersionValid later
     * checks file by file. It is reached from state 1, state 9 and the offline launch.
     */
    protected static void unzipRuntime()
    {
        CocosLog.debug("CocosRuntimeShell", "unzipping runtime file!");
        LoadingProgressController controller = getProgressController();
        controller.setCurrentStep("unzip_runtime");
        ZipUtils.unzipFileAsync(RuntimeConfig.runtimeZipPath, RuntimeConfig.runtimeDirPath, new RuntimeUnzipRetryCallback());
    }

    /**
     * Compares the local entry file with entry_file.md5 from remoteConfig, which must contain an
     * entry_file object. A missing file or a mismatch yields false, and checkEntryFile then
     * downloads it.
     */
    protected static boolean isEntryFileUpToDate()
    {
        boolean result = false;
        JSONObject entryFile = remoteConfig.optJSONObject("entry_file");
        String md5 = entryFile.optString("md5");
        if (FileUtils.verifyMd5(RuntimeConfig.entryFilePath, md5))
        {
            result = true;
        }
        CocosLog.debug("CocosRuntimeShell", "Local entry file md5 is same as remote?: " + result);
        return result;
    }

    /**
     * Downloads into entryFileTempPath rather than the final path. EntryFileDownloadListener
     * receives the outcome.
     */
    protected static void fetchEntryFile()
    {
        CocosLog.debug("CocosRuntimeShell", "Fetching remote entry file!");
        LoadingProgressController controller = getProgressController();
        controller.setCurrentStep("fetch_entry_file");
        CocosRuntimeDownloader.downloadResource(RuntimeConfig.entryFileTempPath, new EntryFileDownloadListener());
    }

    // Checks the unpacked runtime files (jar, so, scripts, bspatch) against version.json
    protected static boolean isRuntimeVersionValid()
    {
        boolean result = false;
        // Without version.json the runtime counts as not installed, which makes
        // isRuntimeSetupNeeded true.
        if (FileUtils.fileExists(RuntimeConfig.versionJsonPath))
        {
            try
            {
                JSONObject versionJson = FileUtils.readJson(RuntimeConfig.versionJsonPath);
                // The checks are nested, so the first failure stops the rest. They run in order:
                // jar MD5, so MD5, every listed script via FileUtils.checkScripts, then the
                // bspatch library for newer runtimes.
                JSONObject json = versionJson == null ? null : versionJson.getJSONObject("android");
                if (json != null)
                {
                    JSONObject jar = json.getJSONObject("jar");
                    String jarMd5 = jar.getString("md5");
                    String jarPath = RuntimeConfig.runtimeDirPath + jar.getString("name");
                    if (FileUtils.verifyMd5(jarPath, jarMd5))
                    {
                        JSONObject so = json.getJSONObject("so");
                        String soMd5 = so.getString("md5");
                        String soPath = RuntimeConfig.runtimeDirPath + so.getString("name");
                        if (FileUtils.verifyMd5(soPath, soMd5))
                        {
                            JSONArray array = json.getJSONArray("script");
                            if (FileUtils.checkScripts(RuntimeConfig.runtimeDirPath, array))
                            {
                                // Uses the version reported by CocosRuntime.getVersion. A current
                                // 0.9.0 skips the bspatch check, while 0.9.1 requires
                                // libbspatch_cocosruntime.so to match bspatch.md5.
                                if (isVersionAtLeast("0.9.1"))
                                {
                                    JSONObject bspatch = json.getJSONObject("bspatch");
                                    String bspatchMd5 = bspatch.getString("md5");
                                    String bspatchPath = RuntimeConfig.runtimeDirPath + "libbspatch_cocosruntime.so";
                                    if (FileUtils.verifyMd5(bspatchPath, bspatchMd5))
                                    {
                                        result = true;
                                    }
                                }
                                else
                                {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                // A missing key or wrong JSON type in version.json lands here and leaves the
                // result false, so a partial version.json forces a fresh runtime setup.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same check as the entry file, against project_json_file.md5. False sends checkProjectJson to
     * download project-runtime.json.
     */
    protected static boolean isProjectJsonUpToDate()
    {
        boolean result = false;
        JSONObject projectJson = remoteConfig.optJSONObject("project_json_file");
        String md5 = projectJson.optString("md5");
        if (FileUtils.verifyMd5(RuntimeConfig.projectJsonPath, md5))
        {
            result = true;
        }
        CocosLog.debug("CocosRuntimeShell", "Local project.json file md5 is same as remote?: " + result);
        return result;
    }

    /**
     * Downloads to projectJsonTempPath. ProjectJsonDownloadListener receives the outcome.
     */
    protected static void fetchProjectJson()
    {
        CocosLog.debug("CocosRuntimeShell", "Fetching remote project.json file!");
        LoadingProgressController controller = getProgressController();
        controller.setCurrentStep("fetch_project_json");
        CocosRuntimeDownloader.downloadProjectRuntime(RuntimeConfig.projectJsonTempPath, new ProjectJsonDownloadListener());
    }

    /**
     * State 7: when shouldDeleteGroups returns true, cleanup is skipped and the chain goes to
     * state 8. As shown it returns false, so the step is set and ResGroupCleaner runs on a new
     * background thread.
     */
    protected static void deleteUnreferencedGroups()
    {
        if (shouldDeleteGroups())
        {
            doNextState(STATE_CHECK_PROJECT_JSON);
            return;
        }
        LoadingProgressController controller = getProgressController();
        controller.setCurrentStep("delete_no_ref_groups");
        CocosLog.debug("CocosRuntimeShell", "deleteNoRefGroups ...");
        new Thread(new ResGroupCleaner()).start();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so StartGameRunnable runs on that thread
     * 200 ms later. Calling this from a thread without a Looper throws a RuntimeException.
     */
    protected static void scheduleDelayedAction()
    {
        new Handler().postDelayed(new StartGameRunnable(), 200L);
    }

    /**
     * Built on first use with the current orientation and background. hideLoadingWindow nulls the
     * field, so the next call after a hide builds a new window.
     */
    public static DraggableWindow getLoadingWindow()
    {
        if (loadingWindow == null)
        {
            loadingWindow = createLoadingWindow();
        }
        return loadingWindow;
    }

    public static boolean isTaskRunning()
    {
        return taskRunning;
    }

    public static boolean isDebugMode()
    {
        return debugMode;
    }

    /**
     * Removes the whole base directory. Returns false when initialize has not set baseDirPath or
     * the recursive delete fails or throws. Returns true when the directory is already absent or
     * deletion succeeds.
     */
    public static boolean deleteAllCacheFiles()
    {
        boolean result = false;
        if (RuntimeConfig.baseDirPath == null)
        {
            CocosLog.error("CocosRuntimeShell", "deleteAllCacheFiles failed! Maybe CocosRuntime haven't been inited!");
        }
        else
        {
            File dir = new File(RuntimeConfig.baseDirPath);
            if (!dir.exists())
            {
                CocosLog.debug("CocosRuntimeShell", RuntimeConfig.baseDirPath + " doesn't exist");
                result = true;
            }
            else
            {
                try
                {
                    result = FileUtils.deleteRecursively(dir);
                }
                catch (IOException e)
                {
                    CocosLog.debug("CocosRuntimeShell", "deleteAllCacheFiles exception! msg: " + e.getMessage());
                }
            }
        }
        return result;
    }

    public static void markPaused()
    {
        paused = true;
    }

    /**
     * pendingStart is cleared before scheduling, so a second resume cannot schedule a second
     * start.
     */
    public static void markResumed()
    {
        paused = false;
        if (pendingStart)
        {
            pendingStart = false;
            scheduleDelayedAction();
        }
    }

    /**
     * Clears the running flag so a new runGame is accepted, and removes the loading window with
     * its pending message 3. The proxy is notified only if one was set.
     */
    public static void handleExit()
    {
        CocosLog.debug("CocosRuntimeShell", "onExit ...");
        setTaskRunning(false);
        hideLoadingWindow();
        if (runtimeProxy != null)
        {
            runtimeProxy.cocosruntime_onExit();
        }
    }

    /**
     * Returns null, with an error log, when setPlugins has not been called.
     */
    public static String[] getPlugins()
    {
        if (plugins == null)
        {
            CocosLog.error("CocosRuntimeShell", "plugin list is null");
        }
        return plugins;
    }

    public static synchronized DraggableWindow showDialog(int dialogType, ViewUtils.ViewClickListener listener)
    {
        return showDialogWithMessage(dialogType, null, listener);
    }

    /**
     * Keeps at most one dialog. If a non-quit dialog is already showing, it is returned unchanged
     * and this call's type, message and listener are dropped; a showing quit dialog is dismissed
     * and replaced. Being synchronized on the class, concurrent callers cannot both create one.
     */
    public static synchronized DraggableWindow showDialogWithMessage(int dialogType, String msg, ViewUtils.ViewClickListener listener)
    {
        if (dialogWindow != null && dialogWindow.isShowing())
        {
            ViewUtils view = (ViewUtils)dialogWindow.getView();
            if (!view.isQuitDialog())
            {
                return dialogWindow;
            }
            dialogWindow.dismiss();
            dialogWindow = null;
        }
        ViewUtils tv = new ViewUtils(gameActivity);
        dialogWindow = new DraggableWindow(gameActivity, tv, 0, 0, -1, -1, true, true, true, false, true, false, CocosRuntimeUtils.parseOrientation(RuntimeConfig.orientation));
        tv.setDialogContent(msg);
        tv.setDialogType(dialogType);
        tv.setOnButtonClickListener(listener);
        tv.setCurrentFloatWindow(dialogWindow);
        // Gives the dialog the loading window, which getLoadingWindow creates if none exists.
        tv.setLoadingFloatWindow(getLoadingWindow());
        dialogWindow.show();
        return dialogWindow;
    }

    /**
     * Returns the app-private cocosruntime directory with a trailing slash, creating it if needed;
     * a null context gives null. Mode 0 is Context.MODE_PRIVATE.
     */
    public static String getCacheDirPath(Context context)
    {
        String result = null;
        if (context != null)
        {
            File file = context.getDir("cocosruntime", 0);
            result = file.getAbsolutePath() + "/";
            FileUtils.makeDirs(result);
        }
        return result;
    }

    /**
     * Builds libsDir/<version>/libcocosruntime-<version>.jar, so version 1.2.3 gives
     * libs/1.2.3/libcocosruntime-1.2.3.jar. Returns null while libsDirPath (set by initialize) or
     * customRuntimeDirPath (set by parseGameConfig) is unset.
     */
    public static String getLibraryJarPath(String paramRuntimeVersion)
    {
        String result = null;
        if (RuntimeConfig.libsDirPath == null || RuntimeConfig.customRuntimeDirPath == null)
        {
            CocosLog.error("CocosRuntimeShell", "CocosRuntime.init has to be invoked first!");
        }
        else
        {
            result = RuntimeConfig.libsDirPath + paramRuntimeVersion + "/";
            result += "libcocosruntime-" + paramRuntimeVersion + ".jar";
        }
        return result;
    }

    /**
     * A customSoVersionCode of 0 or more selects the per-game library under
     * custom/<package>/<version>/<Build.CPU_ABI>/. The value -1, stored by parseGameConfig when
     * the key is absent, selects libs/<version>/libcocosruntime-<version>.so.
     */
    public static String getSharedObjectPath(String packageName, String runtimeVersion, int customSoVersionCode)
    {
        String result = null;
        if (RuntimeConfig.libsDirPath == null || RuntimeConfig.customRuntimeDirPath == null)
        {
            CocosLog.error("CocosRuntimeShell", "CocosRuntime.init has to be invoked first!");
        }
        else
        {
            if (customSoVersionCode > -1)
            {
                result = RuntimeConfig.customRuntimeDirPath + packageName + "/" + runtimeVersion + "/" + Build.CPU_ABI + "/" + RuntimeConfig.customRuntimeSoName;
                CocosLog.debug("CocosRuntimeShell", "shared object =  : " + result);
            }
            else
            {
                result = RuntimeConfig.libsDirPath + runtimeVersion + "/";
                result += "libcocosruntime-" + runtimeVersion + ".so";
            }
        }
        return result;
    }

    /**
     * Releases downloader and groups, unregisters the receiver through the stored activity and
     * stops the upload thread. It leaves taskRunning, paused, pendingStart, plugins, debugMode,
     * retryCount and the RuntimeConfig paths untouched. The windows are only dereferenced, not
     * dismissed.
     */
    public static void reset()
    {
        CocosRuntimeDownloader.release();
        GroupManager.releaseGroups();
        if (activity != null)
        {
            activity.unregisterReceiver(actionReceiver);
            activity = null;
        }
        if (waitingThread != null)
        {
            waitingThread.interrupt();
            waitingThread = null;
        }
        loadingWindow = null;
        dialogWindow = null;
        gameActivity = null;
        gameInfo = null;
        remoteConfig = null;
        localConfigExists = false;
        specialMode = false;
        runtimeProxy = null;
        listener = null;
        backgroundDrawable = null;
    }

    // Advances the game preparation state machine
    protected static void doNextState(int state)
    {
        switch (state)
        {
            case STATE_UNZIP_RUNTIME:
                unzipRuntime();
                break;
            case STATE_CHECK_MANIFEST:
                checkRuntimeUpdate();
                break;
            case STATE_CHECK_LOCAL_CONFIG:
                checkLocalConfig();
                break;
            case STATE_CHECK_RUNTIME_PATCH:
                // SoFilePatcher and GroupManager are initialised on entering this state, before
                // checkRuntimePatch calls SoFilePatcher.patchExists and getPatchName.
                SoFilePatcher.init();
                GroupManager.initGroups();
                checkRuntimePatch();
                break;
            case STATE_MERGE_PATCH:
                mergeRuntimePatch();
                break;
            case STATE_FETCH_ENTRY:
                checkEntryFile();
                break;
            case STATE_DELETE_NO_REF_GROUPS:
                deleteUnreferencedGroups();
                break;
            case STATE_CHECK_PROJECT_JSON:
                checkProjectJson();
                break;
            case STATE_CHECK_CONFIG:
                // Entering state 9 resets the retry counter, so runtime fetch retries start at
                // zero.
                retryCount = 0;
                checkConfigAndFetch();
                break;
            case STATE_FETCH_BOOT_GROUP:
                fetchBootGroup();
                break;
            case STATE_START_GAME:
                // Same finishing sequence as finishPreparation: completes the progress bar,
                // accepts new runGame calls and schedules the start 200 ms later.
                LoadingProgressController controller = getProgressController();
                controller.finish();
                setTaskRunning(false);
                scheduleDelayedAction();
                break;
            default:
                // Unknown codes are only logged, so the chain stops here with nothing further
                // scheduled.
                CocosLog.error("CocosRuntimeShell", "Invalid state in doNext!");
                break;
        }
    }

    /**
     * Must run before runGame. It sets the directory layout in RuntimeConfig and the activity used
     * for network checks and broadcasts.
     */
    public static void initialize(Activity activity, String channel, String baseDir, String dataDir)
    {
        RuntimeShell.activity = activity;
        CocosRuntimeDownloader.init(RuntimeShell.activity);
        File sdCardDir = Environment.getExternalStorageDirectory();
        String defaultBaseDir = sdCardDir + File.separator + "cocosruntime";
        // An empty or null baseDir falls back to cocosruntime on external storage. An empty
        // dataDir falls back to the app-private directory from getCacheDirPath.
        baseDir = TextUtils.isEmpty(baseDir) ? defaultBaseDir : baseDir;
        dataDir = TextUtils.isEmpty(dataDir) ? getCacheDirPath(activity) : dataDir;
        RuntimeConfig.baseDirPath = FileUtils.normalizeDirPath(baseDir);
        FileUtils.makeDirs(RuntimeConfig.baseDirPath);
        RuntimeConfig.dataDirPath = FileUtils.normalizeDirPath(dataDir);
        // Runtime libraries live under the data directory; game files, configs, runtime zips and
        // crash dumps live under the base directory.
        RuntimeConfig.libsDirPath = RuntimeConfig.dataDirPath + "libs/";
        FileUtils.makeDirs(RuntimeConfig.libsDirPath);
        RuntimeConfig.runtimeBaseUrl = "https://downloads.example/runtime/";
        RuntimeConfig.remoteConfigTempPath = RuntimeConfig.baseDirPath + "config.json.remote.temp";
        RuntimeConfig.remoteConfigPath = RuntimeConfig.baseDirPath + "config.json.remote";
        RuntimeConfig.hostPackageName = activity.getPackageName();
        IntentFilter filter = new IntentFilter();
        filter.addAction("enter_game_action");
        filter.addAction("quit_game_action");
        filter.addAction("pause_game_action");
        filter.addAction("resume_game_action");
        filter.addAction("pay_result_action");
        // From API 33, a receiver registered at runtime must state whether it is exported, so the
        // not-exported flag is passed. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33)
        {
            // The actions come from the game runtime inside this app only.
            RuntimeShell.activity.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            RuntimeShell.activity.registerReceiver(actionReceiver, filter);
        }
        // The mere presence of cocosruntimedebug.json on external storage turns on debug mode,
        // which disables crash scanning and uploading.
        debugMode = FileUtils.fileExists(sdCardDir + File.separator + "cocosruntimedebug.json");
        RuntimeConfig.channel = channel;
        AnalyticsFacade.initWithChannel(RuntimeShell.activity, "YOUR_ANALYTICS_APP_ID", channel);
        CrashHandler.getInstance(RuntimeShell.activity).init();
        // Runs last, after baseDirPath is set, because scanCrashFiles builds its folder paths from
        // it.
        startCrashCheck();
    }

    /**
     * Rejects the call while another launch runs, or when the orientation is not one of the six
     * accepted names. Both checks come before the running flag is taken, so a rejected call does
     * not block later ones. A null orientation throws NullPointerException at the first
     * comparison.
     */
    public static void runGame(Activity gameActivity, String gameRootPath, String orientation, String packageName, Drawable loadingBackground)
    {
        if (taskRunning)
        {
            CocosLog.error("CocosRuntimeShell", "There is a task in running game, cancel current request!");
            return;
        }
        FileUtils.makeDirs(RuntimeConfig.baseDirPath);
        // The old window goes before the orientation, background and activity change, so the next
        // getLoadingWindow builds a fresh window with the new values.
        hideLoadingWindow();
        RuntimeConfig.orientation = orientation;
        if ((!RuntimeConfig.orientation.equalsIgnoreCase("portrait")) &&
                (!RuntimeConfig.orientation.equalsIgnoreCase("landscape")) &&
                (!RuntimeConfig.orientation.equalsIgnoreCase("reverse_portrait")) &&
                (!RuntimeConfig.orientation.equalsIgnoreCase("reverse_landscape")) &&
                (!RuntimeConfig.orientation.equalsIgnoreCase("sensor_portrait")) &&
                (!RuntimeConfig.orientation.equalsIgnoreCase("sensor_landscape")))
        {
            CocosLog.error("CocosRuntimeShell", "Invalid orientation passed to runGame, please check!");
            return;
        }
        setTaskRunning(true);
        setBackground(loadingBackground);
        RuntimeShell.gameActivity = gameActivity;
        setSpecialMode(false);
        showLoadingWindow();
        // getGameWindow returns the window just created by showLoadingWindow. buildDownloadTasks
        // below needs it for the progress controller.
        getGameWindow().show();
        // gameRootPath becomes the download base URL with a trailing slash.
        RuntimeConfig.baseUrl = FileUtils.normalizeDirPath(gameRootPath);
        buildDownloadTasks();
        // Rescanned per launch, so crashFileList reflects the crash folders as they are now.
        scanCrashFiles();
        launchGame(packageName);
    }

    private static void setBackground(Drawable backgroundDrawable)
    {
        RuntimeShell.backgroundDrawable = backgroundDrawable;
    }

    public static void setRuntimeProxy(ICocosRuntimeProxy proxy)
    {
        runtimeProxy = proxy;
    }

    public static void setListener(ResultListener l)
    {
        listener = l;
    }

    public static void setDebugEnabled(boolean enable)
    {
        RuntimeConfig.debugEnabled = enable;
    }

    public static void setPlugins(String[] ps)
    {
        plugins = ps;
    }

    /**
     * Paths are relative to baseDirPath and missing ones are skipped. The first failed or throwing
     * delete returns false at once, keeping earlier deletions. An empty list returns true.
     */
    public static boolean deleteCacheFiles(List<String> list)
    {
        boolean result = false;
        if (RuntimeConfig.baseDirPath == null)
        {
            CocosLog.error("CocosRuntimeShell", "deleteCacheFileList failed! Maybe CocosRuntime haven't been inited!");
        }
        else
        {
            for (int i = 0; i < list.size(); i++)
            {
                String path = RuntimeConfig.baseDirPath + list.get(i);
                File file = new File(path);
                if (!file.exists())
                {
                    CocosLog.debug("CocosRuntimeShell", path + " doesn't exist");
                    continue;
                }
                try
                {
                    boolean deleted = FileUtils.deleteRecursively(file);
                    if (!deleted)
                    {
                        return result;
                    }
                }
                catch (IOException e)
                {
                    CocosLog.debug("CocosRuntimeShell", "delete " + path + " exception! msg: " + e.getMessage());
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Required keys go into a new GameInfo that is published only after they parse, so a missing
     * one returns false with RuntimeShell.gameInfo untouched. A missing entry_file fails later,
     * after gameInfo and most paths are already updated.
     */
    public static boolean parseGameConfig(JSONObject config)
    {
        GameInfo gameInfo = new GameInfo();
        try
        {
            gameInfo.packageName = config.getString("package_name");
            gameInfo.gameName = config.getString("game_name");
            gameInfo.versionName = config.getString("version_name");
            gameInfo.versionCode = config.getInt("version_code");
            gameInfo.runtimeVersion = config.getString("runtime_version");
            gameInfo.orientation = config.getString("orientation");
            if (config.has("custom_runtime_so_version_code"))
            {
                gameInfo.customSoVersionCode = config.getInt("custom_runtime_so_version_code");
            }
            else
            {
                // -1 marks a game without a custom runtime library; isPatchNeeded and
                // getSharedObjectPath both test for it.
                gameInfo.customSoVersionCode = -1;
            }
            RuntimeShell.gameInfo = gameInfo;
            RuntimeConfig.orientation = RuntimeShell.gameInfo.orientation;
            RuntimeConfig.runtimeVersion = RuntimeShell.gameInfo.runtimeVersion;
            RuntimeConfig.packageName = gameInfo.packageName;
            // Layout example for baseDirPath /b/ and package p: game files go in /b/p/, groups in
            // /b/p/group/, patches in /b/p/patch/. Runtime 1.0.0 unpacks into libsDirPath/1.0.0/,
            // and its zip sits in /b/runtime/1.0.0/.
            RuntimeConfig.gameDirPath = RuntimeConfig.baseDirPath + gameInfo.packageName + "/";
            RuntimeConfig.groupDirPath = RuntimeConfig.gameDirPath + "group/";
            RuntimeConfig.patchDirPath = RuntimeConfig.gameDirPath + "patch/";
            RuntimeConfig.runtimePatchDirPath = RuntimeConfig.gameDirPath + "patch/" + "runtime/";
            RuntimeConfig.runtimeDirPath = RuntimeConfig.libsDirPath + RuntimeConfig.runtimeVersion + "/";
            RuntimeConfig.runtimeVersionDirPath = RuntimeConfig.baseDirPath + "runtime/" + RuntimeConfig.runtimeVersion + "/";
            RuntimeConfig.customRuntimeDirPath = RuntimeConfig.libsDirPath + "custom/";
            RuntimeConfig.versionJsonPath = RuntimeConfig.runtimeDirPath + "version.json";
            RuntimeConfig.runtimeZipPath = RuntimeConfig.runtimeVersionDirPath + "cocos-runtime-android.zip";
            RuntimeConfig.runtimeZipTempPath = RuntimeConfig.runtimeVersionDirPath +
                    "cocos-runtime-android.zip.temp";
            RuntimeConfig.manifestPath = RuntimeConfig.gameDirPath +
                    "manifest.json";
            RuntimeConfig.manifestTempPath = RuntimeConfig.gameDirPath +
                    "manifest.json.temp";
            RuntimeConfig.configPath = RuntimeConfig.gameDirPath + "config.json";
            RuntimeConfig.bspatchSoPath = RuntimeConfig.runtimeDirPath + "libbspatch_cocosruntime.so";
            JSONObject entryFile = config.getJSONObject("entry_file");
            RuntimeConfig.entryFileName =
                    entryFile.getString("name");
            RuntimeConfig.entryFilePath = RuntimeConfig.gameDirPath +
                    RuntimeConfig.entryFileName;
            RuntimeConfig.entryFileTempPath = RuntimeConfig.entryFilePath + ".temp";
            RuntimeConfig.projectJsonPath = RuntimeConfig.gameDirPath +
                    "project-runtime.json";
            RuntimeConfig.projectJsonTempPath = RuntimeConfig.gameDirPath +
                    "project-runtime.json.temp";
            RuntimeConfig.customSoVersionCode = gameInfo.customSoVersionCode;
            // The installed custom library version is read from the stored config.json. Without
            // that file, localCustomSoVersionCode keeps the value it held before.
            if (FileUtils.fileExists(RuntimeConfig.configPath))
            {
                JSONObject configJson = FileUtils.readJson(RuntimeConfig.configPath);
                if (configJson.has("custom_runtime_so_version_code"))
                {
                    RuntimeConfig.localCustomSoVersionCode = configJson.getInt("custom_runtime_so_version_code");
                }
                else
                {
                    RuntimeConfig.localCustomSoVersionCode = -1;
                }
            }
            FileUtils.makeDirs(RuntimeConfig.gameDirPath);
            FileUtils.makeDirs(RuntimeConfig.groupDirPath);
            // With skipRuntimeDownload the runtime directories are not created;
            // isRuntimeSetupNeeded then never asks for a runtime either.
            if (!RuntimeConfig.skipRuntimeDownload)
            {
                FileUtils.makeDirs(RuntimeConfig.runtimeDirPath);
                FileUtils.makeDirs(RuntimeConfig.runtimeVersionDirPath);
            }
            // A game_type other than offline, or none at all, makes markResourceIncomplete do
            // nothing for this game.
            RuntimeConfig.offlineGame = "offline".equals(config.optString("game_type"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A drawable set by runGame wins. Otherwise the default image for the orientation is loaded
     * once and kept for later windows. hideLoadingWindow runs before the assignment, so a previous
     * window is dismissed rather than left on screen.
     */
    private static DraggableWindow createLoadingWindow()
    {
        if (backgroundDrawable == null)
        {
            if (CocosRuntimeUtils.isLandscapeName(RuntimeConfig.orientation))
            {
                backgroundDrawable = DrawableLoader.loadDrawable(gameActivity, LANDSCAPE_BG_NAME);
            }
            else
            {
                backgroundDrawable = DrawableLoader.loadDrawable(gameActivity, PORTRAIT_BG_NAME);
            }
        }
        hideLoadingWindow();
        LoadingView window = new LoadingView(gameActivity);
        CocosLog.debug("CocosRuntimeShell", "Game orientation: " + RuntimeConfig.orientation);
        loadingWindow = new DraggableWindow(gameActivity, window, 0, 0, -1, -1, true, true, true, false, true, false, CocosRuntimeUtils.parseOrientation(RuntimeConfig.orientation));
        window.setCurrentFloatWindow(loadingWindow);
        loadingWindow.getView().setBackgroundDrawable(backgroundDrawable);
        loadingWindow.setWindowListener(new EmptyRuntimeCallback());
        return loadingWindow;
    }

    /**
     * Posts message 3 to fire after 10 seconds unless hideLoadingWindow removes it first. With a
     * ResultListener the global variables go to it. Otherwise CocosRuntimeActivity gets them, plus
     * plugins as one Arrays.toString string such as [a, b].
     */
    static void startGame()
    {
        CocosLog.debug("CocosRuntimeShell", "doStartGame ...");
        mainHandler.sendEmptyMessageDelayed(3, 10000L);
        if (listener != null)
        {
            listener.onResult(RuntimeConfig.getGlobalVar());
        }
        else
        {
            Intent intent = new Intent(gameActivity, CocosRuntimeActivity.class);
            intent.putExtra("globalVar", RuntimeConfig.getGlobalVar());
            if (plugins != null)
            {
                intent.putExtra("plugins", Arrays.toString(plugins));
            }
            gameActivity.startActivity(intent);
        }
    }

    /**
     * Skipped in debug mode. The upload thread is a daemon, so it never keeps the process alive.
     */
    private static void startCrashCheck()
    {
        if (isDebugMode())
        {
            return;
        }
        scanCrashFiles();
        waitingThread = new Thread(new DumpFileUploader(), "CheckWaitingQueue");
        waitingThread.setDaemon(true);
        waitingThread.start();
    }

    /**
     * A missing crash folder adds nothing, since it is neither a file nor a directory.
     */
    private static void scanCrashFiles()
    {
        if (isDebugMode())
        {
            return;
        }
        crashFileList.clear();
        addFilesRecursive(RuntimeConfig.baseDirPath + "cpp_crashes");
        addFilesRecursive(RuntimeConfig.baseDirPath + "java_crashes");
    }

    public static synchronized DraggableWindow showDialogSimple(int dialogType)
    {
        return showDialog(dialogType, null);
    }

    /**
     * State 3: a stored config.json matching the download makes the downloaded copy redundant, so
     * it is deleted and localConfigExists is set. A differing or missing one is replaced by the
     * downloaded copy. Either way the chain continues at state 9.
     */
    protected static void checkLocalConfig()
    {
        if (isLocalConfigExists())
        {
            if (isConfigUpToDate())
            {
                FileUtils.deleteFile(RuntimeConfig.remoteConfigPath);
                localConfigExists = true;
            }
            else
            {
                replaceLocalConfig();
            }
        }
        else
        {
            replaceLocalConfig();
        }
        doNextState(STATE_CHECK_CONFIG);
    }

    /**
     * Overrides the URL set by initialize, so it only lasts when called after initialize. Empty
     * input is logged and ignored.
     */
    public static void setRuntimeUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            CocosLog.error("CocosRuntimeShell", "The runtime url passed in is null!");
        }
        else
        {
            RuntimeConfig.runtimeBaseUrl = FileUtils.normalizeDirPath(url);
        }
    }

    public static void setSpecialMode(boolean isSpecial)
    {
        specialMode = isSpecial;
    }

    /**
     * State 9: when the runtime needs setting up, an existing zip is unzipped instead of
     * downloaded again. Otherwise the chain moves to the manifest check at state 2.
     */
    protected static void checkConfigAndFetch()
    {
        if (isRuntimeSetupNeeded())
        {
            if (isRuntimeZipPresent())
            {
                unzipRuntime();
            }
            else
            {
                fetchRuntime();
            }
        }
        else
        {
            doNextState(STATE_CHECK_MANIFEST);
        }
    }

    // Starts from local files when offline and complete, otherwise fetches the remote config
    protected static void launchGame(String packageName)
    {
        offlineReady = false;
        // A return of -1 from getNetworkType is taken as no connection. The offline path also
        // needs an offline game_type and a complete resource set.
        int networkType = CocosRuntimeUtils.getNetworkType(activity);
        if (networkType == -1 && canSupportOffline(packageName) && isGameResourceComplete(packageName))
        {
            offlineReady = true;
        }
        if (offlineReady)
        {
            // Filled from the stored config.json, so parseGameConfig builds the same paths an
            // online launch would.
            remoteConfig = FileUtils.readJson(RuntimeConfig.baseDirPath +
                    packageName + File.separator + "config.json");
            parseGameConfig(remoteConfig);
            if (isRuntimeSetupNeeded()){
                if (isRuntimeZipPresent())
                {
                    unzipRuntime();
                }
                else
                {
                    // Without a runtime zip the offline path cannot finish locally, so it falls
                    // back to a network fetch with the retry counter reset.
                    retryCount = 0;
                    fetchRemoteConfig();
                }
            }
            else
            {
                finishPreparation();
            }
        }
        else
        {
            retryCount = 0;
            fetchRemoteConfig();
        }
    }

    public static void setTaskRunning(boolean isRunning)
    {
        taskRunning = isRunning;
    }

    /**
     * State 2: before a manifest download, an offline game's preference.json is marked incomplete,
     * so isGameResourceComplete rejects a half-updated copy. With no fetch needed the chain goes
     * to state 4.
     */
    protected static void checkRuntimeUpdate()
    {
        if (needsManifestFetch())
        {
            markResourceIncomplete(RuntimeConfig.packageName);
            fetchRemoteManifest();
        }
        else
        {
            doNextState(STATE_CHECK_RUNTIME_PATCH);
        }
    }

    /**
     * Compares CocosRuntime.getVersion with version part by part as integers. Current 0.9.2
     * against 0.9.1 falls through to result = true; 0.8.5 returns false at the minor part; 1.0.0
     * is true at the major part. A version without exactly three parts returns false, and
     * non-numeric parts throw NumberFormatException.
     */
    protected static boolean isVersionAtLeast(String version)
    {
        boolean result = false;
        String[] verArray = version.split("\\.");
        if (3 != verArray.length)
        {
            CocosLog.debug("CocosRuntimeShell", "This version is not correct: " + version);
        }
        else
        {
            String currentVersion = CocosRuntime.getVersion();
            String[] cvArray = currentVersion.split("\\.");
            if (Integer.parseInt(cvArray[0]) < Integer.parseInt(verArray[0]))
            {
                return result;
            }
            if (Integer.parseInt(cvArray[0]) == Integer.parseInt(verArray[0]))
            {
                if (Integer.parseInt(cvArray[1]) < Integer.parseInt(verArray[1]))
                {
                    return result;
                }
                if (Integer.parseInt(cvArray[1]) == Integer.parseInt(verArray[1]))
                {
                    if (Integer.parseInt(cvArray[2]) < Integer.parseInt(verArray[2]))
                    {
                        return result;
                    }
                    if (Integer.parseInt(cvArray[2]) == Integer.parseInt(verArray[2]))
                    {
                        return true;
                    }
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * A needed patch is merged directly when its files are on disk, otherwise downloaded. With no
     * patch needed the chain moves to the entry file check at state 6.
     */
    protected static void checkRuntimePatch()
    {
        if (isPatchNeeded())
        {
            if (hasPatchFiles())
            {
                doNextState(STATE_MERGE_PATCH);
            }
            else
            {
                fetchRuntimePatch();
            }
        }
        else
        {
            doNextState(STATE_FETCH_ENTRY);
        }
    }

    /**
     * Same test as launchGame's offline path, without the network condition.
     */
    public static boolean canRunOffline(String packageName)
    {
        return canSupportOffline(packageName) && isGameResourceComplete(packageName);
    }

    /**
     * State 6: a matching entry file skips the download and goes to group cleanup at state 7.
     */
    protected static void checkEntryFile()
    {
        if (!isEntryFileUpToDate())
        {
            fetchEntryFile();
        }
        else
        {
            doNextState(STATE_DELETE_NO_REF_GROUPS);
        }
    }

    /**
     * Reads the game's stored config.json. Only a game_type of exactly offline returns true; a
     * missing or unparsable file returns false.
     */
    public static boolean canSupportOffline(String packageName)
    {
        boolean result = false;
        String gameDir = RuntimeConfig.baseDirPath + packageName + File.separator;
        JSONObject config = FileUtils.readJson(gameDir + "config.json");
        if (config == null)
        {
            CocosLog.debug("CocosRuntimeShell", "config file is not exist or format error!");
        }
        else if (!config.has("game_type"))
        {
            CocosLog.debug("CocosRuntimeShell", "game_type dose not exist in config file!");
        }
        else if (config.optString("game_type").equals("offline"))
        {
            result = true;
        }
        else
        {
            CocosLog.debug("CocosRuntimeShell", "game_type is not offline");
        }
        CocosLog.debug("CocosRuntimeShell", "canSupportOfflineGame ( " + packageName + " ) return " + result);
        return result;
    }

    /**
     * State 8: a matching project-runtime.json goes straight to the boot group download at state
     * 10.
     */
    protected static void checkProjectJson()
    {
        if (!isProjectJsonUpToDate())
        {
            fetchProjectJson();
        }
        else
        {
            doNextState(STATE_FETCH_BOOT_GROUP);
        }
    }

    /**
     * The labelled block lets each failed check jump to the final log with result false. The game
     * counts as complete only when preference.json holds a true preference_resource_complete. The
     * entry file, project-runtime.json and manifest.json must also match the MD5 values in the
     * stored config.json.
     */
    public static boolean isGameResourceComplete(String packageName)
    {
        boolean result = false;
        label65:
        {
            String gameDir = RuntimeConfig.baseDirPath + packageName + File.separator;
            JSONObject preference = FileUtils.readJson(gameDir + "preference.json");
            if (preference == null)
            {
                CocosLog.debug("CocosRuntimeShell", "preference file not found!");
            }
            else
            {
                if (preference.has("preference_resource_complete"))
                {
                    try
                    {
                        if (!preference.getBoolean("preference_resource_complete"))
                        {
                            CocosLog.debug("CocosRuntimeShell", "preference_resource_complete is false!");
                            break label65;
                        }
                    }
                    catch (JSONException e)
                    {
                        // A flag that is not a boolean counts as incomplete.
                        break label65;
                    }
                }
                else
                {
                    CocosLog.debug("CocosRuntimeShell", "preference_resource_complete not found in file!");
                    break label65;
                }
                JSONObject config = FileUtils.readJson(gameDir + "config.json");
                if (config == null)
                {
                    CocosLog.debug("CocosRuntimeShell", "config file is not exist or format error!");
                }
                else
                {
                    JSONObject file = config.optJSONObject("entry_file");
                    String md5 = file.optString("md5");
                    String entryPath = gameDir + config.optJSONObject("entry_file").optString("name");
                    if (!FileUtils.verifyMd5(entryPath, md5))
                    {
                        CocosLog.debug("CocosRuntimeShell", "entry file md5 is wrong!");
                    }
                    else
                    {
                        md5 = config.optJSONObject("project_json_file").optString("md5");
                        String projectJsonPath = gameDir + "project-runtime.json";
                        if (!FileUtils.verifyMd5(projectJsonPath, md5))
                        {
                            CocosLog.debug("CocosRuntimeShell", "project.json file md5 is wrong!");
                        }
                        else
                        {
                            md5 = config.optJSONObject("manifest_file").optString("md5");
                            String manifestPath = gameDir + "manifest.json";
                            if (!FileUtils.verifyMd5(manifestPath, md5))
                            {
                                CocosLog.debug("CocosRuntimeShell", "manifest file md5 is wrong!");
                            }
                            else
                            {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        CocosLog.debug("CocosRuntimeShell", "isGameResourceComplete ( " + packageName + " ) return " + result);
        return result;
    }

    /**
     * State 10: downloads the group named boot through GroupManager, and BootGroupProgressCallback
     * receives progress and the outcome. The analytics event records package and version code.
     */
    protected static void fetchBootGroup()
    {
        LoadingProgressController controller = getProgressController();
        controller.setCurrentStep("fetch_boot_group");
        GroupManager.loadGroup("boot", new BootGroupProgressCallback());
        Map<String, Object> params = new HashMap();
        params.put("packageName", gameInfo.packageName);
        params.put("versionCode", gameInfo.versionCode);
        AnalyticsFacade.logEventWithParams("download boot group", params, false);
    }

    /**
     * Creates the loading window if none exists, so a progress update after a hide builds a new,
     * not yet shown window.
     */
    protected static LoadingView getGameWindow()
    {
        DraggableWindow floatWindow = getLoadingWindow();
        return (LoadingView)floatWindow.getView();
    }

    /**
     * Only for offline games. preference.json is overwritten with a single false flag, dropping
     * any other keys, so canRunOffline stays false until the flag is written true again.
     */
    private static void markResourceIncomplete(String packageName)
    {
        if (RuntimeConfig.offlineGame)
        {
            String gameDir = RuntimeConfig.baseDirPath + packageName + File.separator;
            String preferencePath = gameDir + "preference.json";
            JSONObject json = new JSONObject();
            try
            {
                json.put("preference_resource_complete", false);
            }
            catch (JSONException e)
            {
                return;
            }
            FileUtils.writeFile(preferencePath, json.toString());
        }
    }

    protected static LoadingProgressController getProgressController()
    {
        LoadingView window = getGameWindow();
        return window.getProgressController();
    }

    /**
     * Depth-first walk that leaves out the file currently being uploaded.
     */
    private static void addFilesRecursive(String path)
    {
        File file = new File(path);
        if (file.isFile())
        {
            if (!path.equals(currentFile))
            {
                crashFileList.add(path);
            }
        }
        else if (file.isDirectory())
        {
            File[] filelist = file.listFiles();
            for (int i = 0; i < filelist.length; i++)
            {
                File fileInside = filelist[i];
                String pathInside = fileInside.getAbsolutePath();
                addFilesRecursive(pathInside);
            }
        }
    }

    /**
     * The second arguments add up to 100 in both lists: 2+2+4+4+2+4+2+78+2 without the runtime
     * steps and 2+60+8+2+4+4+2+4+2+10+2 with them. The boot group's value rises from 10 to 78 when
     * the runtime steps drop out. Step ids must match the strings passed to setCurrentStep.
     */
    protected static void buildDownloadTasks()
    {
        List<LoadingStep> tasks = new ArrayList();
        if (RuntimeConfig.skipRuntimeDownload)
        {
            tasks.add(new LoadingStep("fetch_remote_config", 2, 0, "获取游戏信息"));
            tasks.add(new LoadingStep("fetch_manifest", 2, 0, "获取资源映射信息"));
            tasks.add(new LoadingStep("fetch_runtime_patch", 4, 0, "获取游戏加速器补丁"));
            tasks.add(new LoadingStep("merge_runtime_patch", 4, 0, "加载游戏加速器补丁"));
            tasks.add(new LoadingStep("fetch_entry_file", 2, 0, "获取游戏启动信息"));
            tasks.add(new LoadingStep("delete_no_ref_groups", 4, 1, "删除过时文件"));
            tasks.add(new LoadingStep("fetch_project_json", 2, 0, "获取游戏配置信息"));
            tasks.add(new LoadingStep("fetch_boot_group", 78, 0, "获取游戏资源"));
            tasks.add(new LoadingStep("unzip_boot_group", 2, 0, "加载游戏"));
        }
        else
        {
            tasks.add(new LoadingStep("fetch_remote_config", 2, 0, "获取游戏信息"));
            tasks.add(new LoadingStep("fetch_runtime", 60, 0, "获取游戏加速器"));
            tasks.add(new LoadingStep("unzip_runtime", 8, 0, "加载游戏加速器"));
            tasks.add(new LoadingStep("fetch_manifest", 2, 0, "获取资源映射信息"));
            tasks.add(new LoadingStep("fetch_runtime_patch", 4, 0, "获取游戏加速器补丁"));
            tasks.add(new LoadingStep("merge_runtime_patch", 4, 0, "加载游戏加速器补丁"));
            tasks.add(new LoadingStep("fetch_entry_file", 2, 0, "获取游戏启动信息"));
            tasks.add(new LoadingStep("delete_no_ref_groups", 4, 1, "删除过时文件"));
            tasks.add(new LoadingStep("fetch_project_json", 2, 0, "获取游戏配置信息"));
            tasks.add(new LoadingStep("fetch_boot_group", 10, 0, "获取游戏资源"));
            tasks.add(new LoadingStep("unzip_boot_group", 2, 0, "加载游戏"));
        }
        LoadingProgressController controller = getProgressController();
        controller.setSteps(tasks);
    }

    /**
     * The remote folder is the path relative to baseDirPath without the file name;
     * /b/java_crashes/x.log with base /b/ gives java_crashes/. currentFile marks the file during
     * the call so a rescan does not queue it.
     */
    static void uploadCrashReport(String path)
    {
        currentFile = path;
        ProtocolController.uploadFile(path, path.replace(RuntimeConfig.baseDirPath, "").replace(FileUtils.getFileName(path), ""),
                new UploadResultCallback(path));
        currentFile = "";
    }

    protected static void showLoadingWindow()
    {
        CocosLog.debug("CocosRuntimeShell", "Showing loading window!");
        DraggableWindow loadingWindow = getLoadingWindow();
        loadingWindow.show();
    }

    /**
     * Cancels the pending message 3 from startGame even when no window exists.
     */
    public static void hideLoadingWindow()
    {
        mainHandler.removeMessages(3);
        if (loadingWindow != null)
        {
            CocosLog.debug("CocosRuntimeShell", "Hidding loading window!");
            loadingWindow.dismiss();
            loadingWindow = null;
        }
    }

    protected static void hideDialog()
    {
        if (dialogWindow != null)
        {
            CocosLog.debug("CocosRuntimeShell", "Hidding dialog window");
            dialogWindow.dismiss();
            dialogWindow = null;
        }
    }

    /**
     * Used by the offline launch when the runtime is already valid; it mirrors state 11.
     */
    protected static void finishPreparation()
    {
        LoadingProgressController controller = getProgressController();
        controller.finish();
        setTaskRunning(false);
        scheduleDelayedAction();
    }

    protected static void fetchRemoteConfig()
    {
        CocosLog.debug("CocosRuntimeShell", "Fetching remote config file!");
        LoadingProgressController controller = getProgressController();
        controller.setCurrentStep("fetch_remote_config");
        // The temp file is removed first, so the download starts from an empty path.
        FileUtils.deleteFile(RuntimeConfig.remoteConfigTempPath);
        CocosRuntimeDownloader.downloadConfig(RuntimeConfig.remoteConfigTempPath, new RemoteConfigDownloadListener());
    }

    protected static boolean isLocalConfigExists()
    {
        boolean result = false;
        result = FileUtils.fileExists(RuntimeConfig.configPath);
        CocosLog.debug("CocosRuntimeShell", "Local config file exists?: " + result);
        return result;
    }

    /**
     * MD5s are compared ignoring case. A missing file on either side gives null and therefore
     * false.
     */
    protected static boolean isConfigUpToDate()
    {
        boolean result = false;
        String originMd5 = FileUtils.getFileMd5(RuntimeConfig.configPath);
        String remoteMd5 = FileUtils.getFileMd5(RuntimeConfig.remoteConfigPath);
        if (originMd5 != null && remoteMd5 != null && originMd5.equalsIgnoreCase(remoteMd5))
        {
            result = true;
        }
        CocosLog.debug("CocosRuntimeShell", "Local config md5 is same as remote?: " + result);
        return result;
    }

    protected static boolean shouldDeleteGroups()
    {
        return false;
    }

    /**
     * The downloaded copy at remoteConfigPath is kept here, unlike the matching case in
     * checkLocalConfig, which deletes it.
     */
    protected static void replaceLocalConfig()
    {
        FileUtils.deleteFile(RuntimeConfig.configPath);
        FileUtils.copyFile(RuntimeConfig.remoteConfigPath, RuntimeConfig.configPath);
    }

    protected static void fetchRemoteManifest()
    {
        CocosLog.debug("CocosRuntimeShell", "Fetching remote manifest file!");
        LoadingProgressController controller = getProgressController();
        controller.setCurrentStep("fetch_manifest");
        CocosRuntimeDownloader.downloadManifest(RuntimeConfig.manifestTempPath, new RemoteManifestDownloadListener());
    }

    /**
     * Reached only through needsManifestFetch, and only when localConfigExists is true.
     */
    protected static boolean isManifestUpToDate()
    {
        boolean result = false;
        JSONObject manifestFile = remoteConfig.optJSONObject("manifest_file");
        String md5 = manifestFile.optString("md5");
        if (FileUtils.verifyMd5(RuntimeConfig.manifestPath, md5))
        {
            result = true;
        }
        CocosLog.debug("CocosRuntimeShell", "Local manifest.json md5 is same as remote?: " + result);
        return result;
    }

    /**
     * skipRuntimeDownload overrides the version check: with it set, no runtime unzip or fetch
     * happens.
     */
    protected static boolean isRuntimeSetupNeeded()
    {
        return !RuntimeConfig.skipRuntimeDownload && !isRuntimeVersionValid();
    }

    // A patch is needed when the remote custom so version is newer or the local custom so file is missing
    protected static boolean isPatchNeeded()
    {
        boolean result = true;
        if (RuntimeConfig.customSoVersionCode == -1)
        {
            result = false;
        }
        else
        {
            // Remote 3 and local 2 need a patch. Remote 3 and local 3 need one only if the
            // patch-named file is missing from custom/<package>/<version>/<ABI>/. A local value
            // above the remote one follows the equal case.
            boolean versionResult = RuntimeConfig.localCustomSoVersionCode < RuntimeConfig.customSoVersionCode;
            if (!versionResult)
            {
                String soPath = RuntimeConfig.customRuntimeDirPath + gameInfo.packageName + "/" + gameInfo.runtimeVersion + "/" + Build.CPU_ABI + "/";
                String fileName = SoFilePatcher.getPatchName();
                if (FileUtils.fileExists(soPath + fileName))
                {
                    result = false;
                }
            }
            else
            {
                result = versionResult;
            }
        }
        return result;
    }

    /**
     * Only existence is checked; isRuntimeVersionValid verifies the unpacked result afterwards.
     */
    protected static boolean isRuntimeZipPresent()
    {
        boolean result = false;
        if (FileUtils.fileExists(RuntimeConfig.runtimeZipPath))
        {
            result = true;
        }
        CocosLog.debug("CocosRuntimeShell", "Does runtime zip file exist?: " + result);
        return result;
    }

    protected static boolean hasPatchFiles()
    {
        return SoFilePatcher.patchExists();
    }

    /**
     * Lets a host receive the global variables string and start the game itself instead of
     * CocosRuntimeActivity.
     */
    public interface ResultListener
    {
        void onResult(String globalVar);
    }

}
