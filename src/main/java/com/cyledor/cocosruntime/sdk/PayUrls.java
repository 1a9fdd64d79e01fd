/*
 * Holds two public, mutable static payment endpoint URLs, assigned in a static initializer.
 */
package com.cyledor.cocosruntime.sdk;

public final class PayUrls {
    public static String orderIdUrl;
    public static String paymentSwitchUrl;

    static {
        PayUrls.orderIdUrl = "http://pay.payments.example/v5/Order/getOrderId/";
        PayUrls.paymentSwitchUrl = "http://pay.payments.example/v5/Unit/payment_switch/";
    }

    public PayUrls() {
        super();
    }
}
