/*
 * Records a virtual-currency grant as a "reward" event holding the amount, reason and type, passed
 * to Analytics.track with an empty label.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class RewardEvents {
    public static void reward(double vcAmount, String reason, String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vcAmount", vcAmount);
        params.put("reason", reason);
        params.put("type", type);
        Analytics.getInstance().track("reward", "", params, true);
    }
}
