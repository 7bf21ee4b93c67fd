/*
 * Hosts a BridgeWebView page in a fragment and handles its file picking, fullscreen video and the
 * bridge handler. initWebView must run first, because it stores the WebView that canGoBack,
 * goBack, onLoadUrl and onReload check for null. Unlike the activity, it adds no headers and no
 * JavaScript interface. Bridge callbacks and the fragment-to-activity callback are kept in fields,
 * so owners can reply or report later.
 */
package com.dalrevex.gbapp.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrevex.gbapp.jsbridge.BridgeWebChromeClient;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.jsbridge.BridgeWebViewClient;
import com.dalrevex.gbapp.jsbridge.CallBackFunction;
import com.dalrevex.gbapp.mvp.imp.FragmentCallBackToActivity;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.WebViewUtils;

import java.io.File;

public class BaseWebViewFragment  extends BaseFragment {
    //WebView加载
    private BridgeWebView showH5WebView;
    //全屏播放
    public FrameLayout fullVideo;
    /**
     * Set while a fullscreen video is shown, and removed from fullVideo when it is hidden.
     */
    public View customView;
    public LinearLayout loadingLayout;
    /**
     * Holds the callback from the most recent bridge call, so a later native result can be sent
     * back to the page.
     */
    public CallBackFunction mainAppCallBackFunction;
    FragmentCallBackToActivity fragmentCallBackToActivity;
    //H5文件选择回调
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * As in the activity, each chooser callback is answered once and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    private String Tag = "BaseWebViewFragment";

    //webview加载
    public void initWebView(BridgeWebView bridgeWebView, String loadUrl) {
        // A null WebView leaves the fragment without a page, so the methods that check
        // showH5WebView do nothing.
        if (bridgeWebView == null) return;
        this.showH5WebView = bridgeWebView;
        showH5WebView.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void openChooseFile(WebView view, ValueCallback<Uri[]> uploadCallbackAboveL, ValueCallback<Uri> uploadMessage, String fileType) {
                LogUtil.showLog("openChooseFile fileType:",fileType);
                mUploadMessage = uploadMessage;
                mUploadCallbackAboveL = uploadCallbackAboveL;
                h5OpenChooseFile(fileType);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onHideCustomView() {
                // Fullscreen is undone only when both views exist. CTX must be an Activity for the
                // orientation and flag calls.
                if (customView != null && fullVideo != null) {
                    fullVideo.removeView(customView);
                    fullVideo.setVisibility(View.GONE);
                    ((Activity) CTX).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ((Activity) CTX).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                super.onShowCustomView(view, requestedOrientation, callback);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Without fullVideo, nothing is done after the super call, so the video is not
                // shown by this fragment.
                if (fullVideo != null) {
                    customView = view;
                    fullVideo.setVisibility(View.VISIBLE);
                    fullVideo.addView(customView);
                    fullVideo.bringToFront();
                    ((Activity) CTX).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ((Activity) CTX).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        showH5WebView.setWebViewClient(new BridgeWebViewClient(showH5WebView) {
            @Override
            protected void onCustomPageFinished(WebView webView, String url) {
                super.onCustomPageFinished(webView, url);
                onUrlLoadFinished(webView,url);
            }
        });
        // Any earlier registration under this name is cleared first, so there is one handler per
        // WebView.
        showH5WebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
        showH5WebView.registerHandler(AppConfig.H5CallAppHandlerName, this::callBackFromH5);
        onLoadUrl(loadUrl,false);
    }

    public void onUrlLoadFinished(WebView webView, String url) {

    }

    public void callBackFromH5(String data, CallBackFunction function) {
        // Subclasses that override this method without calling super leave the field unset.
        mainAppCallBackFunction = function;
    }

    //选择系统文件
    public void h5OpenChooseFile(String fileType) {

    }

    public boolean canGoBack(){
        // Reports false before initWebView, so an owner's back handling falls through.
        return showH5WebView!=null&&showH5WebView.canGoBack();
    }

    public void goBack(){
        if(showH5WebView!=null){
            showH5WebView.goBack();
        }
    }

    @Override
    public void showPicFromCamera(int TYPE, String filePath) {
        super.showPicFromCamera(TYPE, filePath);
        LogUtil.showLog("file",filePath);
        Uri fileOutUrl = null;
        // A failure to build the Uri is logged, and null is sent, which answers the page as a
        // cancel.
        try {
            if(!StringUtils.isStringToNUll(filePath))
                fileOutUrl = Uri.fromFile(new File(filePath));
        } catch (Exception e) {
            LogUtil.showLog(Tag + " showPicFromCamera", e.getMessage());
        }
        sendH5PicUrl(fileOutUrl);
    }

    public void sendH5PicUrl(Uri filePath) {
        // The multi-file callback gets a one-element array, or null to report that nothing was
        // chosen.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(filePath);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            if(filePath!=null)
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{filePath});
            else
                mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    public void onLoadUrl(String loadUrl, boolean syncCookie) {
        LogUtil.showLog(Tag+" onLoadUrl loadUrl:",loadUrl);
        // Loads the URL without headers. When syncCookie is true, cookies are synced for the
        // converted URL and a forced reload is sent.
        if (showH5WebView != null) {
            showH5WebView.loadUrl(WebViewUtils.backShowUrl(CTX,loadUrl));
            if (syncCookie) {
                WebViewUtils.syncLocalCookie(CTX,WebViewUtils.backShowUrl(CTX,loadUrl));
                showH5WebView.loadUrl("javascript:window.location.reload( true )");
            }
        }
    }

    public void onReload() {
        if (showH5WebView != null) {
            showH5WebView.reload();
        }
    }

    public FragmentCallBackToActivity getFragmentCallBackToActivity() {
        // When no callback has been set, a no-op callback is created and kept, so callers never
        // get null.
        if (fragmentCallBackToActivity == null)
            fragmentCallBackToActivity = (msg, obj) -> {
            };
        return fragmentCallBackToActivity;
    }

    public void setFragmentCallBackToActivity(FragmentCallBackToActivity fragmentCallBackToActivity) {
        this.fragmentCallBackToActivity = fragmentCallBackToActivity;
    }
}
