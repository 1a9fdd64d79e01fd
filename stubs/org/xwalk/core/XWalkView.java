/*
 * Stand-in for the Crosswalk browser engine (org.xwalk.core), not the real library: a FrameLayout that runs its page
 * in a system android.webkit.WebView and reports the page's events to the XWalk resource/UI clients, download
 * listener and script interfaces set on it. A touch on the page reaches this view's onTouchEvent first.
 */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    public static final int RELOAD_NORMAL = 0;

    private WebView mWebView;
    private XWalkResourceClient mResourceClient;
    private XWalkUIClient mUIClient;

    public XWalkView(Context context, Activity activity) {
        super(context);
        init(context);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.setWebViewClient(new EngineClient());
        mWebView.setWebChromeClient(new EngineChromeClient());
        mWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                XWalkView.this.onTouchEvent(event);
                return false;
            }
        });
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void load(String url, String content) {
        if (content != null) {
            mWebView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        } else {
            mWebView.loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        load(url, null);
    }

    /**
     * The mode is ignored and the WebView always does a plain reload; Crosswalk's own view also
     * has a mode that reloads without the cache.
     */
    public void reload(int mode) {
        mWebView.reload();
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    public String getTitle() {
        return mWebView.getTitle();
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return new XWalkNavigationHistory(mWebView);
    }

    /**
     * The object goes to the system WebView, which looks for android.webkit.JavascriptInterface on
     * its methods, not for this package's annotation that Crosswalk's own view reads.
     */
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        mWebView.evaluateJavascript(script, callback);
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        mUIClient = client;
    }

    public void setDownloadListener(final XWalkDownloadListener listener) {
        mWebView.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void setNetworkAvailable(boolean networkUp) {
        mWebView.setNetworkAvailable(networkUp);
    }

    public void setUserAgentString(String userAgent) {
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (mWebView != null) {
            mWebView.setBackgroundColor(color);
        }
    }

    public boolean saveState(Bundle outState) {
        return mWebView.saveState(outState) != null;
    }

    public boolean restoreState(Bundle inState) {
        return mWebView.restoreState(inState) != null;
    }

    public void captureBitmapAsync(final XWalkGetBitmapCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (getWidth() > 0 && getHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    draw(new Canvas(bitmap));
                    callback.onFinishGetBitmap(bitmap, 0);
                } else {
                    callback.onFinishGetBitmap(null, 1);
                }
            }
        });
    }

    public void onDestroy() {
        mWebView.destroy();
    }

    private class EngineClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mResourceClient != null) {
                mResourceClient.onLoadStarted(XWalkView.this, url);
            }
            if (mUIClient != null) {
                mUIClient.onPageLoadStarted(XWalkView.this, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mResourceClient != null) {
                // The frame id is always 0 here, where Crosswalk passes the id of the frame that
                // finished loading.
                mResourceClient.onDocumentLoadedInFrame(XWalkView.this, 0);
                mResourceClient.onLoadFinished(XWalkView.this, url);
            }
            if (mUIClient != null) {
                // Every page that stops is reported as FINISHED here, even after a load error,
                // while Crosswalk also reports FAILED and CANCELLED.
                mUIClient.onPageLoadStopped(XWalkView.this, url, XWalkUIClient.LoadStatus.FINISHED);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mResourceClient != null && mResourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return mResourceClient != null ? mResourceClient.shouldInterceptLoadRequest(XWalkView.this, url) : null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mResourceClient != null) {
                mResourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            ValueCallback<Boolean> answer = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean proceed) {
                    if (proceed != null && proceed) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }
                }
            };
            if (mResourceClient != null) {
                mResourceClient.onReceivedSslError(XWalkView.this, answer, error);
            } else {
                answer.onReceiveValue(false);
            }
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, final android.webkit.ClientCertRequest request) {
            ClientCertRequest handler = new ClientCertRequest() {
                @Override
                public void cancel() {
                    request.cancel();
                }
            };
            if (mResourceClient != null) {
                mResourceClient.onReceivedClientCertRequest(XWalkView.this, handler);
            } else {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return mUIClient != null && mUIClient.shouldOverrideKeyEvent(XWalkView.this, event);
        }
    }

    private class EngineChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mResourceClient != null) {
                mResourceClient.onProgressChanged(XWalkView.this, newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mUIClient == null) {
                return false;
            }
            String[] types = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
            String acceptType = types != null && types.length > 0 ? types[0] : "";
            String capture = fileChooserParams != null && fileChooserParams.isCaptureEnabled() ? "true" : "false";
            mUIClient.openFileChooser(XWalkView.this, new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            }, acceptType, capture);
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mUIClient != null) {
                mUIClient.onFullscreenToggled(XWalkView.this, true);
            }
        }

        @Override
        public void onHideCustomView() {
            if (mUIClient != null) {
                mUIClient.onFullscreenToggled(XWalkView.this, false);
            }
        }
    }
}
