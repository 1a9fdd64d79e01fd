/*
 * Holds the script snippets the web views evaluate in pages as constant strings, plus one builder
 * for the save-image script. Most snippets report back through _DataInteraction; the video,
 * full-screen and save-image ones use their own bridge objects, which must be added to the view
 * before the script runs. Several hooks guard with a window flag or an element id, so injecting
 * them again on the same page adds nothing.
 */
package com.lantevia.android.JsCode;

/**
 * Scripts the web views run in a page. They talk back through the objects the views add:
 * _DataInteraction, _VideoManager, _FullScreenChange and _SaveImage.
 */
public class JavaScriptInterface {

    /**
     * A typed address without a space: optional http/https/ftp scheme, a host with a dot (or
     * localhost / an IPv4 address), optional port and path.
     */
    public static final String urlBestRegex =
            "^((https?|ftp)://)?(localhost|(\\d{1,3}\\.){3}\\d{1,3}|([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,})(:\\d+)?([/?#]\\S*)?$";

    // 取页面meta theme-color，传给客户端
    public static final String JsCodeOfGetThemeColor =
            "(function(){var m=document.querySelector('meta[name=\"theme-color\"]');"
                    + "if(m&&m.content){_DataInteraction.passThemeColor(m.content);}})();";

    /**
     * Sends the raw readyState string, one of "loading", "interactive" or "complete".
     */
    public static final String JsCodeOfPassReadyState =
            "_DataInteraction.passReadyState(document.readyState);";

    // 文档DOM就绪时回调客户端
    public static final String JsCodeOfListenDocumentReady =
            "(function(){if(document.readyState!=='loading'){_DataInteraction.documentReadyCallback();}"
                    + "else{document.addEventListener('DOMContentLoaded',function(){_DataInteraction.documentReadyCallback();});}})();";

    /**
     * The answer goes across as the string 'true' or 'false', not as a boolean.
     */
    public static final String JsCodeOfDetectingFormTag =
            "_DataInteraction.passHasFormTag(document.getElementsByTagName('form').length>0?'true':'false');";

    // 页面已滚动的距离(物理像素)
    public static final String JsCodeOfPassScrollY =
            "_DataInteraction.passDistanceToTop(Math.round((window.pageYOffset||document.documentElement.scrollTop||0)*(window.devicePixelRatio||1)));";

    public static final String JsCodeOfScrollWindowToTop = "window.scrollTo(0,0);";

    public static final String JsCodeOfReload = "window.location.reload();";

    /**
     * Pauses every audio and video element of the top document; media inside frames is not
     * reached.
     */
    public static final String JsCodeOfPauseSound =
            "(function(){var m=document.querySelectorAll('audio,video');for(var i=0;i<m.length;i++){m[i].pause();}})();";

    // 视频开始播放时交给客户端的浮动播放器
    public static final String JsCodeOfHookVideo =
            "(function(){if(window._lanteviaVideoHooked){return;}window._lanteviaVideoHooked=true;"
                    + "document.addEventListener('play',function(e){var v=e.target;"
                    + "if(v&&v.tagName==='VIDEO'){var src=v.currentSrc||v.src;if(src){v.pause();_VideoManager.playURL(src);}}},true);})();";

    /**
     * Calls videoFullScreen only when an element is in full screen after the change, so leaving
     * full screen sends nothing. Both the standard and the webkit events are watched.
     */
    public static final String JsCodeOfVideoFullScreen =
            "(function(){if(window._lanteviaFullScreenHooked){return;}window._lanteviaFullScreenHooked=true;"
                    + "var f=function(){if(document.fullscreenElement||document.webkitFullscreenElement){_FullScreenChange.videoFullScreen();}};"
                    + "document.addEventListener('fullscreenchange',f);document.addEventListener('webkitfullscreenchange',f);})();";

    // 夜间模式：加入深色样式；nightmode.js 已先把页面底色变暗
    public static final String JsCodeOfOpenNightMode =
            "(function(){if(document.getElementById('lantevia_night_mode')){return;}"
                    + "var s=document.createElement('style');s.id='lantevia_night_mode';"
                    + "s.innerHTML='html,body{background:#353840 !important;color:#c8c8c8 !important}"
                    + "*{background-color:transparent !important;color:#c8c8c8 !important;border-color:#555 !important}"
                    + "a,a *{color:#8ab4f8 !important}img,video{opacity:.8}';"
                    + "(document.head||document.documentElement).appendChild(s);})();";

    /**
     * Finds the style by the id that JsCodeOfOpenNightMode gives it, and also clears the inline
     * background colour on the root element.
     */
    public static final String JsCodeOfRemoveNightMode =
            "(function(){var s=document.getElementById('lantevia_night_mode');if(s){s.parentNode.removeChild(s);}"
                    + "document.documentElement.style.backgroundColor='';})();";

    /**
     * Both inspector calls do nothing until the page defines window._LanteViaInspector, so
     * injecting them early has no effect.
     */
    public static final String JsCodeOfInsertInspector =
            "if(window._LanteViaInspector){window._LanteViaInspector.insert();}";

    public static final String JsCodeOfStartInspector =
            "if(window._LanteViaInspector){window._LanteViaInspector.start();}";

    /**
     * Appended to the page API for the system WebView: each page of an app lives in its own view,
     * so the page's history calls go to the client.
     */
    public static final String JsCodeOfAdaptingSysWebView =
            ";(function(){if(typeof _DataInteraction==='undefined'){return;}"
                    + "history.back=function(){_DataInteraction.historyBack();};"
                    + "history.forward=function(){_DataInteraction.historyForward();};"
                    + "history.go=function(n){_DataInteraction.historyGo(n||0);};})();";

    /**
     * Adds a new style element on every run; overscroll-behavior-y: contain keeps vertical
     * overscroll from chaining out of the page.
     */
    public static final String JsCodeOfPreventPullToRefresh =
            "(function(){var s=document.createElement('style');s.innerHTML='html,body{overscroll-behavior-y:contain}';"
                    + "(document.head||document.documentElement).appendChild(s);})();";

    /**
     * Finds the image under the long-pressed point (view pixels of a view w x h) and hands its
     * address to _SaveImage.saveImage.
     */
    public static String getJsCodeOfSaveImage(float x, float y, int w, int h) {
        // sx and sy turn view pixels into CSS pixels. Example: a 1080-wide view showing a 360-wide
        // viewport gives sx = 1/3, so a touch at x = 540 probes x = 180. Only an IMG that is the
        // topmost element at that point is found.
        return "(function(){var sx=window.innerWidth/" + w + ",sy=window.innerHeight/" + h + ";"
                + "var e=document.elementFromPoint(" + x + "*sx," + y + "*sy);"
                + "if(e&&e.tagName==='IMG'&&(e.currentSrc||e.src)){_SaveImage.saveImage(e.currentSrc||e.src);}})();";
    }
}
