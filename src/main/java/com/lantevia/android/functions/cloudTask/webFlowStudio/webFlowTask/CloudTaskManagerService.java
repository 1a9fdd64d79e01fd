/*
 * Bound service that runs one web flow task at a time on a background thread. onCreate subscribes
 * to push messages through LydiaPubNub, and clients reach the service through the TaskMangerBinder
 * returned by onBind. startTask loads the flow by id from DBService, shuts down any previous task
 * and builds a WebFlowTask that holds this service. It starts the task only when some network is
 * connected. The binder keeps a coarse status code in mCurrentTaskStatus that callers can read or
 * overwrite.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.webFlowStudio.viewsInterface.WebFlowView;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CloudTaskManagerService extends Service{

    private Context mContext;

    private ConnectivityManager mConnectivityManager;

    private TaskMangerBinder mBinder = new TaskMangerBinder();

    private DBService mDBService;

    private WebFlow mWebFlow;
    private WebFlowTask mWebFlowTask;

    private Context mActivityContext;
    private Activity mActivity;

    private WebFlowTask mCurrentWebFlowTask;
    private WebFlowView mWebFlowView;

    private List<Runnable> mQueue = new ArrayList<>();

    /**
     * Codes for mCurrentTaskStatus. This class itself sets only TASK_WAIT, TASK_RUNNING and
     * TASK_SHUTDOWN; the other codes arrive only through setTaskStatus.
     */
    public static final int TASK_WAIT = 0x00000000;
    public static final int TASK_RUNNING = 0x00000001;
    public static final int TASK_SHUTDOWN = 0x00000002;
    public static final int TASK_FINISHED = 0x00000003;
    public static final int TASK_FAILURE = 0x00000004;

    @Override
    public void onCreate() {
        super.onCreate();
        // Binder methods use mContext for the database and connectivity lookups, so they rely on
        // onCreate having run, which the service lifecycle ensures before any bind.
        mContext = this;

        LogUtil.e("on create");

        LydiaPubNub.subscribeContent(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e("on bind");
        return mBinder;
    }

    @Override
    public void onDestroy() {
        LogUtil.e("on destroy");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.e("on task removed");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when the manager or its
     * list is missing or no network is connected. It checks connection state only, not whether the
     * server can be reached.
     */
    public boolean hasNetWork() {
        mConnectivityManager = (ConnectivityManager) mContext.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] info = mConnectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public class TaskMangerBinder extends Binder {

        private int mCurrentTaskStatus = TASK_WAIT;
        private Handler handler;

        /**
         * The previous task is shut down before the new one is built, so only one task started
         * here is meant to run at a time. If construction throws, the old task stays shut down and
         * mCurrentWebFlowTask still points at it.
         */
        public void startTask(final String id, final Activity activity, WebFlowView webFlowView) {
            mActivity = activity;
            mActivityContext = activity;
            mWebFlowView = webFlowView;

            mDBService = DBService.getInstance(mContext);

            mWebFlow = new WebFlow();
            mWebFlow = mDBService.getWebFlowById(id);

            if (mWebFlowTask != null) {
                mWebFlowTask.shutDownWebFlow();
            }

            try {
                // If construction throws, nothing is queued or run.
                mWebFlowTask = new WebFlowTask(mWebFlow, mActivityContext, mActivity,
                        CloudTaskManagerService.this, mWebFlowView);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            mCurrentWebFlowTask = mWebFlowTask;

            mQueue.add(mWebFlowTask);

            // With no network the task stays queued but is never started, and the status is left
            // as it was. The view is told the flow failed, using WebFlowTaskState's failure code.
            if (hasNetWork()) {
                Thread thread = new Thread(mCurrentWebFlowTask);
                thread.start();
                // The status becomes TASK_RUNNING right after the thread starts, and nothing in
                // this class changes it when the task ends.
                mCurrentTaskStatus = TASK_RUNNING;
                try {
                    MixPanelStatic.Run_Webflow("", null);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("actions", mCurrentWebFlowTask.getMineFlowScheme().getAllActionId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                SuperToastUtil.greenStyleDisplay(activity, Utils.
                        getStringById(R.string.url_deprecated));
                try {
                    mWebFlowView.updateWebFlowStatus(0,
                            WebFlowTaskState.State.STATE_FAILURE.getValue(),
                            mCurrentWebFlowTask.getWebFlowTaskName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Does nothing when no task was ever created. Otherwise the status becomes TASK_SHUTDOWN
         * even if the task had already ended.
         */
        public void shutDownTask() {
            if (mWebFlowTask != null) {
                mWebFlowTask.shutDownWebFlow();
                mCurrentTaskStatus = TASK_SHUTDOWN;
            }
        }

        public WebFlowTask getCurrentWebFlowTask() {
            return mCurrentWebFlowTask;
        }

        public int getTaskStatus() {
            return mCurrentTaskStatus;
        }

        public void setTaskStatus(int status) {
            this.mCurrentTaskStatus = status;
        }
    }
}
