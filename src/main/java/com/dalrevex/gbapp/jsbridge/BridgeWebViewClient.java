/*
 * Funnels both shouldOverrideUrlLoading overloads into one hook and the page-finished event into
 * another, so subclasses override two simple methods instead of the framework ones.
 */
package com.dalrevex.gbapp.jsbridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把跳转与加载完成交给 onCustomShouldOverrideUrlLoading / onCustomPageFinished
 */
public class BridgeWebViewClient extends WebViewClient {

    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return onCustomShouldOverrideUrlLoading(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer WebView versions call this overload and older ones call the string overload, so
        // both must reach the same hook.
        return onCustomShouldOverrideUrlLoading(request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The framework's own handling runs before the hook.
        super.onPageFinished(view, url);
        onCustomPageFinished(view, url);
    }

    /**
     * 返回 true 表示 App 已处理，WebView 不再加载
     */
    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        // By default this returns false, so WebView loads every URL itself.
        return false;
    }

    /**
     * Empty by default, so subclasses add behaviour only where they need it.
     */
    protected void onCustomPageFinished(WebView webView, String url) {
    }
}
