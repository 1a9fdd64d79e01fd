/*
 * Turns game lifecycle broadcasts into loading-window changes and analytics events.
 * quit_game_action logs the "start game" event and enter_game_action ends it with parameters.
 * RuntimeConfig.offlineGame decides which of these two actions hides the dialog and the loading
 * window. Pause and resume stop and start analytics for the shell's activity. pay_result_action
 * logs a payResult event whose result text is chosen from the integer ret extra.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

class GameEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CocosLog.debug("CocosRuntimeShell", "Got broadcast action : " + action);
        // The action checks are separate ifs rather than else-ifs, but an intent has one action,
        // so at most one branch matches.
        if (action.equals("quit_game_action")) {
            // Online games hide the loading UI on quit_game_action, while offline games wait for
            // enter_game_action.
            if (!RuntimeConfig.offlineGame) {
                RuntimeShell.hideDialog();
                RuntimeShell.hideLoadingWindow();
            }
            AnalyticsFacade.logEvent("start game");
        }
        if (action.equals("enter_game_action")) {
            if (RuntimeConfig.offlineGame) {
                RuntimeShell.hideDialog();
                RuntimeShell.hideLoadingWindow();
            }
            // The end event carries the package name and version code from RuntimeShell.gameInfo.
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("packageName", RuntimeShell.gameInfo.packageName);
            param.put("versionCode", RuntimeShell.gameInfo.versionCode);
            AnalyticsFacade.endEventWithParams("start game", param, false);
        }
        if (action.equals("pause_game_action")) {
            AnalyticsFacade.stop(RuntimeShell.activity);
        }
        if (action.equals("resume_game_action")) {
            AnalyticsFacade.start(RuntimeShell.activity);
        }
        if (action.equals("pay_result_action")) {
            Bundle extras = intent.getExtras();
            // Bundle.getInt returns 0 for a missing key, so an intent without ret is logged as
            // paySuccess.
            int ret = extras.getInt("ret");
            Map<String, Object> res = new HashMap<String, Object>();
            // This package name comes from RuntimeConfig, not from RuntimeShell.gameInfo as in the
            // start-game event.
            res.put("packageName", RuntimeConfig.packageName);
            // Codes 0 to 7 each map to one result name; any other value leaves result unset, and
            // the event then holds only packageName.
            if (0 == ret) {
                res.put("result", "paySuccess");
            } else if (1 == ret) {
                res.put("result", "payFailed");
            } else if (2 == ret) {
                res.put("result", "payCancel");
            } else if (3 == ret) {
                res.put("result", "payNetworkError");
            } else if (4 == ret) {
                res.put("result", "payProductionInfoIncomplete");
            } else if (5 == ret) {
                res.put("result", "payInitSuccess");
            } else if (6 == ret) {
                res.put("result", "payInitFailed");
            } else if (7 == ret) {
                res.put("result", "payNowPaying");
            }
            AnalyticsFacade.logEventWithParams("payResult", res, false);
        }
    }
}
