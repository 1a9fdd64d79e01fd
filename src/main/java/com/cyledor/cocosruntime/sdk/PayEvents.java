/*
 * Reports the payment steps of request, success and failure as "payRequest", "paySucc" and
 * "payFailed" events, linked by the order id. Each method builds a fresh parameter map and passes
 * it to Analytics.track with an empty label. The PAY_CHANNEL constants are channel names a caller
 * can pass as payRequest's payChannel argument.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class PayEvents {
    public final static String PAY_CHANNEL_TAOBAO      = "taobao";
    public final static String PAY_CHANNEL_YINLIAN     = "yinlian";
    public final static String PAY_CHANNEL_SMS         = "sms";
    public final static String PAY_CHANNEL_SMSCARD     = "smscard";
    public final static String PAY_CHANNEL_CARD        = "card";
    public final static String PAY_CHANNEL_CREDITCARD  = "creditcard";
    
    public static void paySuccess(String orderId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        Analytics.getInstance().track("paySucc", "", params, true);
    }
    
    public static void payFailed(String orderId, String reason) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        params.put("reason", reason);
        Analytics.getInstance().track("payFailed", "", params, true);
    }
    
    /**
     * Amounts go into the map as boxed doubles and are passed through as given, with no checks on
     * sign or range.
     */
    public static void payRequest(String orderId, String iapId, double cAmount, String type, double vcAmount, String payChannel) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        params.put("iapId", iapId);
        params.put("cAmount", cAmount);
        params.put("type", type);
        params.put("vcAmount", vcAmount);
        params.put("payChannel", payChannel);
        Analytics.getInstance().track("payRequest", "", params, true);
    }
}
