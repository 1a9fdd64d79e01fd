/*
 * Same web view host under its own class; inherits everything unchanged.
 */
package com.lantevia.android.functions.standaloneMode.webViewActivities;

public class WebViewActivity_Eight extends BaseWebViewActivity {
}
