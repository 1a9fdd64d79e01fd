/*
 * Lazily created singleton that maps numeric error codes to localized messages through
 * Utils.getStringById.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask;

import android.content.Context;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;

public class WebFlowErrorHandler {

    private static WebFlowErrorHandler mInstance;
    private static Context mContext;

    // Error Type
    public static final int CONNECTION_FAILED = 100;
    private static final int ThirdPartError = 601;

    /**
     * These codes use HTTP status numbers, so a server status code passed to getErrorString picks
     * the matching message.
     */
    public static final int LYDIA_BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int NOT_FOUND = 404;
    public static final int LYDIA_INTERNAL_SERVER_ERROR = 500;
    public static final int SERVER_IS_IN_MAINTENANCE = 502;
    public static final int INTERNAL_SERVER_ERROR = 102;
    public static final int INVALID_PARAMETER = 103;

    public static final int ACTION_SUCCESS = 0;
    public static final int POST_SUCCESS = 200;
    public static final int ACTION_CRASH = 503;

    /**
     * Codes with no case of their own, including ACTION_SUCCESS (0), POST_SUCCESS (200) and
     * ThirdPartError (601), fall to the unknown-error message, and 500 and 102 share one message.
     * Example: getErrorString(404) returns the R.string.data_not_fount text, and
     * getErrorString(200) returns the R.string.unknow_err text.
     */
    public String getErrorString(int error) {
        String errString = "";

        switch (error) {
            case CONNECTION_FAILED:
                errString = Utils.getStringById(R.string.net_connect_err);
                break;
            case LYDIA_BAD_REQUEST:
                errString= Utils.getStringById(R.string.request_no_response);
                break;
            case LYDIA_INTERNAL_SERVER_ERROR:
                errString = Utils.getStringById(R.string.server_internal_err);
                break;
            case UNAUTHORIZED:
                errString = Utils.getStringById(R.string.certificate_err);
                break;
            case NOT_FOUND:
                errString = Utils.getStringById(R.string.data_not_fount);
                break;
            case SERVER_IS_IN_MAINTENANCE:
                errString = Utils.getStringById(R.string.server_crash);
                break;
            case INTERNAL_SERVER_ERROR:
                errString = Utils.getStringById(R.string.server_internal_err);
                break;
            case ACTION_CRASH:
                errString = Utils.getStringById(R.string.cloud_task_err);
                break;
            case INVALID_PARAMETER:
                errString = Utils.getStringById(R.string.params_err);
                break;
            default:
                errString = Utils.getStringById(R.string.unknow_err);
        }

        return errString;
    }

    private WebFlowErrorHandler() {

    }

    /**
     * Only the first call's context is kept, as its application context, and the contexts passed
     * to later calls are ignored.
     */
    public static WebFlowErrorHandler getInstance(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        if (mInstance == null) {
            mInstance = new WebFlowErrorHandler();
        }
        return mInstance;
    }

}
