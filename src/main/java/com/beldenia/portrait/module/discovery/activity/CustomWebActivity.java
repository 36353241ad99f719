/*
 * Shows one of four fixed web pages in an X5WebView under a title bar, picked by the "title"
 * extra, and closes at once when the title matches none of them. MyWebViewClient filters each
 * navigation. A repeated URL is dropped, payment URLs go to the Alipay PayTask or to an external
 * VIEW intent, and any other URL loads in the view. While a page loads, the view is held 1 pixel
 * high, and it returns to full height 600 ms after the page finishes. Host, connect and timeout
 * errors swap in a retry panel that rebuilds the view. At 100% progress, injected JavaScript sends
 * the body HTML back through the "local_obj" bridge, and the bridge strips it to plain text in
 * content.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.quavatra.base.BaseApplication;
import com.quavatra.base.activity.H5JsHelper;
import com.quavatra.base.listener.NoDoubleViewClickListener;
import com.quavatra.base.util.ToastTool;
import com.quavatra.base.x6.X5WebView;
import com.umeng.analytics.MobclickAgent;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;

public class CustomWebActivity extends BaseActivity {
    private String title;
    private String detailUrl;
    private TextView tvTitle, right;
    private ImageView imgBack, imgMenu;
    /**
     * Plain text of the last fully loaded page body. showSource writes it from the JavaScript
     * bridge, which the WebView calls on a background thread.
     */
    private String content = "";
    private X5WebView webView;
    private ProgressBar progressBar;

    private LinearLayout detail_webview_error;
    private Button detail_error_refresh;

    private MyClickListener listener = new MyClickListener();

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base handler cancels the load, so a page with a certificate error is not shown.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // A request for the same URL as the previous one is swallowed (true, nothing loaded).
            // A page that redirects to itself therefore loads only once. Going back forgets it.
            if (currentUrl.equals(url)) {
                return true;
            } else {
                currentUrl = url;
            }

            // 支付宝网页支付处理
            if (url.contains("mclient.alipay.com")) {
                // payInterceptorWithUrl reports whether the SDK took over the URL. Only when it
                // did not is the URL loaded straight into the view. Both paths return true, so the
                // WebView does not load the URL a second time itself.
                if (!isFinishing() && !new PayTask(CustomWebActivity.this).payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {

                        final String returnUrl = result.getReturnUrl();
                        // The pay result may arrive off the main thread, so it is posted to the UI
                        // thread before the WebView is touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty return URL counts as success and loads it. An empty
                                // one shows the failure toast.
                                if (!TextUtils.isEmpty(returnUrl)) {
                                    webView.loadUrl(returnUrl);// 支付成功后的网页回调
                                } else {
                                    Toast.makeText(CustomWebActivity.this, "支付失败！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                })) {
                    view.loadUrl(url);
                }
                return true;
            } else if (url.contains("weixin://wap/pay")) {
                // This scheme is passed to whatever app handles ACTION_VIEW for it. If no app
                // does, startActivity throws and the message is shown in a toast.
                try {
                    closeProgressDialog();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);

                } catch (Exception e) {
                    ToastTool.showToast("支付失败：" + e.getMessage());
                }
                return true;
            } else {
                // Returning false lets the WebView load ordinary URLs itself.
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The flag guards the delayed resize. If another page starts within the 600 ms,
            // onPageStarted clears it and the pending runnable leaves the view collapsed.
            finished = true;
            BaseApplication.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    if (finished) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.BELOW, R.id.layoutTop);
                        webView.setLayoutParams(params);
                    }
                }
            }, 600);


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Pages under this one prefix skip both the super call and the collapse, so the view
            // keeps its current height.
            if (url.startsWith("http://a.koudaionline.com/lucky.htm")) {
                return;
            }
            super.onPageStarted(view, url, favicon);
            finished = false;
            // Collapsing the view to 1 pixel below the title bar hides the half-built page while
            // the progress bar shows.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.addRule(RelativeLayout.BELOW, R.id.layoutTop);
            webView.setLayoutParams(params);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only these swap in the error panel; other errors leave the page shown.
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT)
                showErrorWebview();
        }
    }

    /**
     * Set false by onPageStarted and true by onPageFinished. Read only by the delayed runnable.
     */
    private boolean finished = false;

    protected void hideBottom() {
        // Called on every progress update, so the helper script is injected again as the page
        // builds.
        H5JsHelper.loadHideJs(webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getIntent().getStringExtra("title");
        // An unknown or other title leaves detailUrl null, so the check below finishes the
        // activity before any layout is set.
        if (title.equals("姻缘分析"))
            detailUrl = "http://cx.bazijp.cn/?ac=yinyuancs&channel=dym001";
        else if (title.equals("事业财富"))
            detailUrl = "http://cx.bazijp.cn/?ac=cy2018&channel=dym001";
        else if (title.equals("八字精批"))
            detailUrl = "http://cx.bazijp.cn/?ac=bazi&channel=dym001";
        else if (title.equals("八字合婚"))
            detailUrl = "http://cx.bazijp.cn/?ac=hehun&channel=dym001";

        if (TextUtils.isEmpty(detailUrl)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_h5);

        // initHolder must find the views first, because initData uses them and ends by loading the
        // page through buildWebview.
        initHolder();
        initData();
        bindListener();
    }

    private void initHolder() {
        webView = findViewById(R.id.x5StarsDetailwebView);
        tvTitle = findViewById(R.id.tvTitle);
        imgBack = findViewById(R.id.imgBack);

        right = findViewById(R.id.right);
        right.setVisibility(View.GONE);
        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);

        detail_webview_error = findViewById(R.id.detail_webview_error);
        detail_error_refresh = findViewById(R.id.detail_error_refresh);

    }


    private void initData() {
        imgBack.setVisibility(View.VISIBLE);
        tvTitle.setText(title);

        // Appends " beldenia" to the default user agent, or uses "beldenia" alone when the default
        // is empty.
        String userAgent = webView.getSettings().getUserAgentString();
        if (!TextUtils.isEmpty(userAgent)) {
            userAgent += " beldenia";
        } else {
            userAgent = "beldenia";
        }
        webView.getSettings().setUserAgentString(userAgent);

        // Consuming every long click suppresses the WebView's own long-press handling, such as
        // text selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        buildWebview();
    }

    private void bindListener() {
        imgBack.setOnClickListener(listener);
        imgMenu.setOnClickListener(listener);
    }


    /**
     * Last URL seen by shouldOverrideUrlLoading. It starts empty so the first navigation passes,
     * and the back key clears it.
     */
    private String currentUrl = "";

    /**
     * Runs at start and again from the retry button. It restores the view collapsed, hides the
     * error panel, loads detailUrl and installs the clients again.
     */
    private void buildWebview() {
        webView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.addRule(RelativeLayout.BELOW, R.id.layoutTop);
        webView.setLayoutParams(params);

        detail_webview_error.setVisibility(View.GONE);
        // Cached copies are used whenever present, even if expired; the network is used only when
        // nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(detailUrl);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown on every update and hidden again once progress reaches 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);

                hideBottom();

                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);

                    // Three steps run in order. The first declares a global content, the second
                    // fills it with the body's innerHTML, and the third passes it to showSource
                    // through the bridge registered below.
                    view.loadUrl("javascript:var content = '';");
                    view.loadUrl("javascript:(function(){" +
                            "var classobj= new Array();" +
                            "var classint=0;" +
                            "var tags=document.body;" +
                            "content=tags.innerHTML;" +
                            "})()");
                    view.loadUrl("javascript:window.local_obj.showSource(content);");
                }
            }
        });

        webView.setWebViewClient(new MyWebViewClient());
        // 添加js监听
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
    }

    /**
     * Each call sets a new refresh listener on the button, replacing the previous one, so a retry
     * always rebuilds the view once.
     */
    private void showErrorWebview() {
        webView.setVisibility(View.GONE);
        detail_webview_error.setVisibility(View.VISIBLE);
        detail_error_refresh.setVisibility(View.VISIBLE);
        detail_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildWebview();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is opened here and closed in onPause, so the two calls stay
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when an unknown title finished the activity before its layout was set.
        if (webView != null) {
            webView.destroy();
        }
    }

    private class MyClickListener extends NoDoubleViewClickListener {

        @Override
        public void onNoDoubleClick(View view) {
            // Only the back image is handled. The menu image is hidden, and its clicks do nothing
            // here.
            if (view == imgBack) {
                onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history. On one fixed page it falls through to
        // the default handling, which leaves the activity instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (webView.getUrl().equals("https://fuli.bianxianmao.com/product/mall/AINDEX/index.html"))
                return super.onKeyDown(keyCode, event);
            else {
                currentUrl = "";
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 与js交互时用到的方法，在js里直接调用的
     */
    final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void showSource(String html) {
            // Removes each tag from '<' to its '>'. Example: "<p>Hi <b>x</b></p>" becomes "Hi x".
            String temp = html.replaceAll("</?[^<]+>", "");
            temp = temp.trim();
            // Every whitespace character is then removed, even between words, so "Hi x" becomes
            // "Hix". The fixed script fragment below is therefore matched in its space-free form.
            content = temp.replaceAll("\\s*|\t", "");
            content = content.replace("varwrite_sceen_time=(+newDate());", "");
        }

    }

}
