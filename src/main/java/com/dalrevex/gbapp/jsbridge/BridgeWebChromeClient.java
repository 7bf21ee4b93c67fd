/*
 * Routes the page's file picker to one overridable method, openChooseFile, passing the accepted
 * types joined by commas.
 */
package com.dalrevex.gbapp.jsbridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面的文件选择（input type=file）交给 openChooseFile，fileType 为 accept 里的类型（逗号分隔）
 */
public class BridgeWebChromeClient extends WebChromeClient {

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        openChooseFile(webView, filePathCallback, null, acceptTypes == null ? "" : String.join(",", acceptTypes));
        // Returning true tells WebView the app owns the request, so filePathCallback must later
        // get a value, or null on cancel, before the page can open the picker again.
        return true;
    }

    /**
     * Does nothing here, so subclasses override it; when called from onShowFileChooser,
     * uploadMessage is always null.
     */
    public void openChooseFile(WebView view, ValueCallback<Uri[]> uploadCallbackAboveL, ValueCallback<Uri> uploadMessage, String fileType) {
    }
}
