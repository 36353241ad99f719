package com.quavatra.base.activity;

import android.webkit.WebView;

/**
 * Scripts run in hosted pages.
 */
public class H5JsHelper {

    /** Hides the page's footer and bottom bars. */
    private static final String HIDE_JS = "(function(){var list=document.querySelectorAll("
            + "'footer,[class*=footer],[id*=footer],[class*=bottom],[id*=bottom]');"
            + "for(var i=0;i<list.length;i++){list[i].style.display='none';}})();";

    public static void loadHideJs(WebView webView) {
        webView.evaluateJavascript(HIDE_JS, null);
    }
}
