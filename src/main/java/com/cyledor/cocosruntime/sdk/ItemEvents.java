/*
 * Turns item use and item purchase into "use" and "purchase" events. Each carries the item name
 * and count, and a purchase also carries its virtual-currency price. The parameters are built as a
 * fresh map and passed to Analytics.track with an empty label.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class ItemEvents {
    public static void useItem(String item, int num) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("item", item);
        params.put("number", num);
        Analytics.getInstance().track("use", "", params, true);
    }

    public static void purchase(String item, int num, double priceInVC) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("item", item);
        params.put("number", num);
        params.put("priceInVC", priceInVC);
        Analytics.getInstance().track("purchase", "", params, true);
    }
}
