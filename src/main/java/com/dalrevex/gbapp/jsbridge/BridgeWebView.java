/*
 * Exposes one JavaScript object to pages and dispatches its calls by name to handlers registered
 * from Java. Each call moves to the main thread, looks up its handler, and hands it a
 * CallBackFunction that writes the answer back into the page. A call for an unknown name is
 * ignored, and no reply is sent.
 */
package com.dalrevex.gbapp.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面调用 App：window.GBAppBridge.callHandler(handlerName, data, callbackName)；
 * App 的回答经 CallBackFunction 以 window[callbackName](answer) 回到页面（callbackName 为空时不回）。
 */
public class BridgeWebView extends WebView {

    public static final String BridgeName = "GBAppBridge";

    /**
     * Keyed by handler name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript must be on for the bridge object to be callable, and DOM storage lets pages
        // use localStorage.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), BridgeName);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void unregisterHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    public interface BridgeHandler {
        void handler(String data, CallBackFunction function);
    }

    private class Bridge {
        /**
         * 页面线程调来，交给主线程的处理者
         */
        @JavascriptInterface
        public void callHandler(String handlerName, String data, String callbackName) {
            // JavascriptInterface methods run on a WebView background thread, so post moves the
            // lookup and evaluateJavascript onto the UI thread, where WebView calls must run.
            post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler != null) {
                    handler.handler(data, answer -> {
                        if (callbackName != null && !callbackName.isEmpty()) {
                            // quote turns both values into JavaScript string literals, so
                            // callbackName cb and answer ok give window["cb"]("ok"), and quotes
                            // inside the answer cannot break the script.
                            evaluateJavascript("window[" + JSONObject.quote(callbackName) + "]("
                                    + JSONObject.quote(answer) + ")", null);
                        }
                    });
                }
            });
        }
    }
}
