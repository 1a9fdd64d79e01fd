/*
 * Holds one stored web flow: a string id key, the flow's JSON text and an optional numeric order.
 */
package com.lantevia.android.greendao;

import com.lantevia.android.utils.UUIDHelper;

/**
 * Entity stored in WEB_FLOW, keyed by webFlowId, with the flow scheme held as a raw JSON string.
 * order_by may be null.
 */
public class WebFlow {

    private String webFlowId;
    private String jsonString;
    /**
     * A boxed Double so the order can be absent; WebFlowDao stores a null as NULL and reads NULL
     * back as null, not 0.0.
     */
    private Double order_by;

    /**
     * A new flow gets its own id, since callers insert it and then look it up by that id.
     */
    public WebFlow() {
        this.webFlowId = UUIDHelper.getUUID();
    }

    /**
     * Used by WebFlowDao when rebuilding a row; the id is taken as given and no new one is
     * generated.
     */
    public WebFlow(String webFlowId, String jsonString, Double order_by) {
        this.webFlowId = webFlowId;
        this.jsonString = jsonString;
        this.order_by = order_by;
    }

    public String getWebFlowId() {
        return webFlowId;
    }

    public void setWebFlowId(String webFlowId) {
        this.webFlowId = webFlowId;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public Double getOrder_by() {
        return order_by;
    }

    public void setOrder_by(Double order_by) {
        this.order_by = order_by;
    }

}
