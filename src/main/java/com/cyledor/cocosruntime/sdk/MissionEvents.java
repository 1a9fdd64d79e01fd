/*
 * Records mission start, failure and completion as "mission", "missionFailed" and "missionSucc"
 * events keyed by the mission id, with the cause added for failures. Each call builds a fresh
 * parameter map and passes it to Analytics.track with an empty label.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class MissionEvents {
    public static void startMission(String missionId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("missionId", missionId);
        Analytics.getInstance().track("mission", "", params, true);
    }

    public static void failMission(String missionId, String cause) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("missionId", missionId);
        params.put("cause", cause);
        Analytics.getInstance().track("missionFailed", "", params, true);
    }

    public static void completeMission(String missionId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("missionId", missionId);
        Analytics.getInstance().track("missionSucc", "", params, true);
    }
}
