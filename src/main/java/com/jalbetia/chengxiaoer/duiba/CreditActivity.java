/*
 * Shows a web page in a full-screen WebView and bridges four JavaScript calls from that page to a
 * static CreditsListener. The bridge methods run on a WebView background thread, so each one
 * reposts its work to the UI thread with runOnUiThread. The listener and IS_WAKEUP_LOGIN are
 * static and shared by every instance. While the listener is null, every call except the clipboard
 * copy does nothing. The back button walks the WebView history before leaving the activity.
 */
package com.jalbetia.chengxiaoer.duiba;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 积分商城页面：WebView加载extra "url"，页面通过JS对象duiba_app的
 * login()/copyCode(code)/localRefresh(credits)/share(url,thumbnail,title,subtitle)请求，交给creditsListener处理
 */
public class CreditActivity extends Activity {

    /**
     * Static, so one listener serves every instance. Page calls that arrive while it is still
     * unset are dropped by the null checks.
     */
    public static CreditsListener creditsListener;

    /**
     * 重新登录后加载新页面时为true，页面加载完后清除之前的历史
     */
    public static boolean IS_WAKEUP_LOGIN = false;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        // JavaScript must be enabled for the page to reach duiba_app at all.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires for each completed load, so the flag is cleared on the
                // first one; later loads then keep their history.
                if (IS_WAKEUP_LOGIN) {
                    IS_WAKEUP_LOGIN = false;
                    // clearHistory keeps only the page that just loaded, so canGoBack becomes
                    // false and the next back press finishes the activity.
                    view.clearHistory();
                }
            }
        });
        // Only methods annotated @JavascriptInterface can be called from the page; the object is
        // exposed under the name duiba_app.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void login() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (creditsListener != null) {
                            // Reads the URL when the UI thread runs this, which may be later than
                            // the moment login() was called.
                            creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                        }
                    }
                });
            }

            @JavascriptInterface
            public void copyCode(final String code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", code));
                        if (creditsListener != null) {
                            creditsListener.onCopyCode(mWebView, code);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void localRefresh(final String credits) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (creditsListener != null) {
                            creditsListener.onLocalRefresh(mWebView, credits);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void share(final String shareUrl, final String shareThumbnail, final String shareTitle, final String shareSubtitle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (creditsListener != null) {
                            creditsListener.onShareClick(mWebView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
                        }
                    }
                });
            }
        }, "duiba_app");
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history; only at its first entry does the
        // activity finish.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // After this call, mWebView must not be used.
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Each callback receives the WebView along with the page's arguments, and all of them arrive
     * on the UI thread.
     */
    public interface CreditsListener {
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        void onLoginClick(WebView webView, String currentUrl);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String credits);
    }
}
