/*
 * Hosts a BridgeWebView page in an activity and connects it to native features: file picking,
 * fullscreen video, a title bar, back handling, login headers and sharing. initWebView must run
 * first, because it stores the WebView that every later method checks for null. It then installs
 * the chrome and view clients and registers the bridge handler and the H5Interface object, then
 * loads the first URL. onLoadUrl reads login data from preferences and sends it as request
 * headers, limited to the host of the first marked URL. H5Interface calls arrive from page script
 * and pass UI work to the main thread, while the share fields it fills are read again when a
 * download finishes.
 */
package com.dalrevex.gbapp.base;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.bean.ShowLoginInfo;
import com.dalrevex.gbapp.jsbridge.BridgeWebChromeClient;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.jsbridge.BridgeWebViewClient;
import com.dalrevex.gbapp.jsbridge.CallBackFunction;
import com.dalrevex.gbapp.toolboxlibrary.AppFileDownload;
import com.dalrevex.gbapp.toolboxlibrary.BitmapUtils;
import com.dalrevex.gbapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gbapp.toolboxlibrary.FileUtiles;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.WebViewUtils;
import com.dalrevex.gbapp.wxapi.WxPayAndShare;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewActivity extends BaseActivity {
    //视频播放
    protected FrameLayout fullVideo;
    /**
     * The fullscreen video view from the chrome client; while it is set, onHideView can restore
     * the normal layout.
     */
    protected View customView;
    protected TextView showTitleTv;
    protected View all_top_title_layout;
    //WebViews
    private BridgeWebView bridgeWebView;
    //H5文件选择回调
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Each chooser callback is kept until sendH5PicUrl answers it once and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    //H5页面调用返回时是否加载页面
    protected boolean isBackNeedLoad = false;
    //关闭所有界面并结束APP
    protected boolean isCloseAll = false;
    //只关闭当前界面
    protected boolean isOnlyCloseActivity = false;
    //基础h5页面参数
    int baseShareType = 0;
    /**
     * The share fields are overwritten on each toShareInfo call; baseShareType is read again
     * later, when an image download for sharing finishes.
     */
    String baseShareUrl = "";
    String baseShareDesc = "";
    String baseShareTitle = "";
    String baseShareContentType = "";
    //封面图片
    public byte[] shareByte = null;
    /**
     * Created on first toPic call and then reused.
     */
    public AppFileDownload appFileDownload;
    /**
     * Becomes true once a URL carrying urlNeedHeader=true is loaded, and never goes back to false;
     * after that, every http navigation is routed through onLoadUrl so headers can be attached.
     */
    boolean isNeedUrlReload = false;
    /**
     * The host of the URL loaded while the flag was still false; headers are only sent to this
     * host.
     */
    private String headerHost;

    //webview加载
    public void initWebView(BridgeWebView bridgeWebView, String loadUrl) {
        // With a null WebView nothing is set up, so the other methods that check bridgeWebView do
        // nothing.
        if (bridgeWebView == null) return;
        this.bridgeWebView = bridgeWebView;
        bridgeWebView.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void openChooseFile(WebView view, ValueCallback<Uri[]> uploadCallbackAboveL, ValueCallback<Uri> uploadMessage, String fileType) {
                LogUtil.showLog("openChooseFile fileType:", fileType);
                mUploadMessage = uploadMessage;
                mUploadCallbackAboveL = uploadCallbackAboveL;
                h5OpenChooseFile(fileType);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                showTitle(title);
            }


            @Override
            public void onHideCustomView() {
                onHideView();
                super.onHideCustomView();
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                super.onShowCustomView(view, requestedOrientation, callback);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                onShowView(view, callback);
                super.onShowCustomView(view, callback);
            }
        });
        bridgeWebView.setWebViewClient(new BridgeWebViewClient(bridgeWebView) {
            @Override
            protected boolean onCustomShouldOverrideUrlLoading(String url) {
                // Document or archive extensions match anywhere in the URL, so a query containing
                // ".txt" also counts. Schemes other than http or https (which also starts with
                // "http") are passed to startNewApp instead of the WebView.
                if (checkUrl(url) || !url.startsWith("http")) {
                    //其它协议
                    startNewApp(url);
                    return true;
                }
                // Returning true after calling onLoadUrl stops the WebView loading the link
                // itself, so the header check happens on every link.
                if (isNeedUrlReload) {
                    //重新加载URL
                    onLoadUrl(url, false);
                    return true;
                }
                return false;
            }

            @Override
            protected void onCustomPageFinished(WebView webView, String url) {
                super.onCustomPageFinished(webView, url);
                onUrlCustomPageFinished(webView, url);
            }
        });
        // Any earlier handler under this name is cleared, so calling initWebView again leaves one
        // registration.
        bridgeWebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
        bridgeWebView.registerHandler(AppConfig.H5CallAppHandlerName, this::callBackFromH5);
        bridgeWebView.addJavascriptInterface(new H5Interface(), AppConfig.WebViewInterfaceName);
        // Returning false lets the WebView's own long-press handling go on after the hook runs.
        bridgeWebView.setOnLongClickListener((v) -> {
            onWebViewLongClickListener(bridgeWebView.getHitTestResult());
            return false;
        });
        onLoadUrl(loadUrl, false);
    }

    public void onWebViewLongClickListener(WebView.HitTestResult hr) {

    }


    /**
     * An empty path still calls sendH5PicUrl with null, so the page's file input is answered with
     * a cancel and does not stay waiting.
     */
    @Override
    public void showPicFromCamera(int TYPE, String filePath) {
        super.showPicFromCamera(TYPE, filePath);
        LogUtil.showLog("选择文件 file路径:", filePath);
        if (StringUtils.isStringToNUll(filePath))
            sendH5PicUrl(null);
        else
            sendH5PicUrl(Uri.fromFile(new File(filePath)));
    }

    /**
     * 发送图片链接给H5
     *
     * @param filePath
     */
    public void sendH5PicUrl(Uri filePath) {
        // A null Uri goes to the single-file callback as is, but the multi-file callback gets null
        // instead of an array, which WebView reads as a cancelled choice.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(filePath);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            if (filePath != null)
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{filePath});
            else
                mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    private void onHideView() {
        // Returns early when no video has been shown.
        if (customView == null) {
            return;
        }
        // The order undoes onShowView: window state first, then the video view is removed and the
        // page and title bar are shown again.
        fullScreen(false);
        setWhiteBar();
        fullVideo.removeView(customView);
        fullVideo.setVisibility(View.GONE);
        bridgeWebView.setVisibility(View.VISIBLE);
        all_top_title_layout.setVisibility(View.VISIBLE);
    }

    private void onShowView(View view, WebChromeClient.CustomViewCallback callback) {
        // Switches to landscape fullscreen, hides the title bar, and puts the video layer on top
        // of the WebView.
        fullScreen(true);
        setDefaultBar();
        customView = view;
        all_top_title_layout.setVisibility(View.GONE);
        fullVideo.setVisibility(View.VISIBLE);
        fullVideo.addView(customView);
        fullVideo.bringToFront();
    }

    /**
     * 全屏播放配置
     */
    private void fullScreen(boolean full) {
        // FLAG_FULLSCREEN is set when full is true and cleared when it is false; orientation is
        // locked to landscape or to portrait to match.
        if (full) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(0,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    //显示标题
    public void showTitle(String title) {
        if (showTitleTv != null) {
            if (!StringUtils.isStringToNUll(title)) {
                // Titles over 8 characters are cut: a 10-character title shows its first 8
                // characters followed by "...". Null or empty titles hide the view.
                if (title.length() > 8) {
                    title = title.substring(0, 8) + "...";
                }
                showTitleTv.setVisibility(View.VISIBLE);
                showTitleTv.setText(title);
            } else
                showTitleTv.setVisibility(View.GONE);
        }
    }


    public void onUrlCustomPageFinished(WebView webView, String url) {
        LogUtil.showLog("onUrlCustomPageFinished url", url);
    }

    /**
     * While the fullscreen video layer is visible, back does nothing. fullVideo must be set before
     * this runs.
     */
    public void onBackClick() {
        //没处于全屏
        if (fullVideo.getVisibility() != View.VISIBLE) {
            // This flag takes priority over page history: the activity finishes with the
            // RefreshUserToken result code.
            if (isBackNeedLoad) {
                setResult(AppConfig.RefreshUserToken);
                finish();
            } else {
                //不关闭当前的界面
                if (!isOnlyCloseActivity && bridgeWebView != null && bridgeWebView.canGoBack()) {
                    bridgeWebView.goBack();
                    return;
                }
                finish();
            }
        }
    }

    /**
     * When syncCookie is true, the local cookies are synced for the same URL, and a forced reload
     * is then sent with the same headers so the page picks them up.
     */
    public void onLoadUrl(String loadUrl, boolean syncCookie) {
        LogUtil.showLog("onLoadUrl 加载URL:", loadUrl);
        //头部组装
        try {
            // An empty login string means no headers are added, although the marker check below
            // still runs.
            String userStr = PreferenceUtil.getInstance(CTX).getString(AppConfig.loginInfoKey, "");
            Map<String, String> header = new HashMap<String, String>();
            //判断是否带有头部验证，true则带上
            if (!isNeedUrlReload) {
                // The host is recorded only while the flag is false, so it stays fixed to the
                // first marked URL. For example, after a marked URL on host A, a later link to
                // host B loads without headers.
                isNeedUrlReload = loadUrl.contains("urlNeedHeader=true");
                headerHost = Uri.parse(loadUrl).getHost();
            }
            //只带给标记页面所在的主机
            if (!StringUtils.isStringToNUll(userStr) && isNeedUrlReload && TextUtils.equals(headerHost, Uri.parse(loadUrl).getHost())) {
                ShowLoginInfo userInfo = FastJsonUtils.jsonToBean(userStr, ShowLoginInfo.class);
                if (userInfo != null) {
                    header.put("AppId", userInfo.getAppId());
                    header.put("DeviceId", userInfo.getDeviceId());
                    header.put("UserToken", userInfo.getUserToken());
                    header.put("DeviceType", "Android");
                    header.put("DeviceCode", userInfo.getDeviceCode());
                    header.put("DeviceSignature", userInfo.getDeviceSignature());
                }
                // The marker is only removed inside this branch, so a marked URL on another host
                // keeps it.
                loadUrl = loadUrl.replace("urlNeedHeader=true", "");
            }
            LogUtil.showLog("组装 headers", header.keySet().toString());
            if (bridgeWebView != null) {
                // The URL passed through backShowUrl is what gets loaded, and the same converted
                // URL is used for the cookie sync.
                bridgeWebView.loadUrl(WebViewUtils.backShowUrl(CTX,loadUrl),header);
                if (syncCookie) {
                    WebViewUtils.syncLocalCookie(CTX,WebViewUtils.backShowUrl(CTX,loadUrl));
                    bridgeWebView.loadUrl("javascript:window.location.reload( true )", header);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onReload() {
        if (bridgeWebView != null) {
            bridgeWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        if (bridgeWebView != null)
            bridgeWebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
        super.onDestroy();
    }

    ////////////////////////////////////
    //WebView
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken over only after initWebView has set a WebView; otherwise the base
        // class handles it.
        if (bridgeWebView != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isCloseAll) {
                    toCloseAllAndExitApp();
                } else {
                    onBackClick();
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every finish path, including the page's finishPage, blanks the page and clears the cache
        // and history before the activity closes.
        if (bridgeWebView != null) {
            bridgeWebView.loadUrl("about:blank");
            bridgeWebView.clearCache(true);
            bridgeWebView.clearHistory();
            bridgeWebView.clearView();
        }
        super.finish();
    }
    ////////////////////////////////////

    private boolean checkUrl(String url) {
        return url.contains(".apk") || url.contains(".pdf")
                || url.contains(".xls") || url.contains(".xlsx")
                || url.contains(".docx") || url.contains(".doc")
                || url.contains(".docm") || url.contains(".dot")
                || url.contains(".dotx") || url.contains(".dotm")
                || url.contains(".zip") || url.contains(".wps")
                || url.contains(".wpt") || url.contains(".rtf")
                || url.contains(".xml") || url.contains(".mht")
                || url.contains(".txt") || url.contains(".pptx");
    }

    ////////////////////////////////////////////////////////////////
    //WebView回调
    public void callBackFromH5(String data, CallBackFunction function) {

    }

    //下载图片
    public void toPic(String url, int type) {
        // The title is set only when the downloader is first created: "图片下载进度" when type is 0,
        // empty otherwise. The finish listener is replaced on every call, so only the latest type
        // is reported.
        if (appFileDownload == null) {
            appFileDownload = new AppFileDownload(CTX, type != 0 ? "" : "图片下载进度");
        }
        appFileDownload.setOnDownloadFinish(() -> {
            onUrlDownloadFinish(type, appFileDownload.getDownLoadFilePath());
        });
        appFileDownload.downFile(url, "pic");
    }

    public void onUrlDownloadFinish(int type, String path) {
        // Type -1 marks an image fetched by toShareInfo; the image is shared with the stored cover
        // bytes and share type.
        if (-1 == type) {
            WxPayAndShare.getInstance(CTX).shareImage(shareByte, path, baseShareType);
        }
    }

    private byte[] BitmapTo32Kb(String path) {
        Bitmap bitmap = FileUtiles.backFileToBitMap(path);
        Bitmap bitmap1 = FileUtiles.scaleBitmap(bitmap, 0.2f);
        byte[] result = BitmapUtils.Bitmap2Bytes(bitmap1, 10, Bitmap.CompressFormat.JPEG);
        if (result.length > 32 * 1024 * 1024) {
            int compress = 32 * 1024 * 1024 * 100 / result.length;
            //重新压缩
            result = BitmapUtils.Bitmap2Bytes(bitmap1, compress, Bitmap.CompressFormat.JPEG);
        }
        bitmap1.recycle();
        return result;
    }
    ////////////////////////////////////////////////////////////////

    ///////////////////////////////
    public class H5Interface {
        /**
         * Page script calls these methods on a thread that is not the UI thread, so every one that
         * touches views goes through runOnUiThread.
         */
        @JavascriptInterface
        public void setTitle(String title) {
            runOnUiThread(() -> showTitle(title));
        }

        @JavascriptInterface
        public void finishPage() {
            runOnUiThread(() -> finish());
        }

        @JavascriptInterface
        public void toUseScan() {
            toCallScan();
        }

        @JavascriptInterface
        public void LaunchMiniProgram(String str) {
            // The JSON must hold miniProgramID, path and an integer type; if any is missing, the
            // JSONException is printed and nothing opens.
            try {
                JSONObject object = new JSONObject(str);
                WxPayAndShare.getInstance(CTX).openWxMiddle(object.getString("miniProgramID"), object.getString("path"), object.getInt("type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //分享数据
        @JavascriptInterface
        public void toShareInfo(String str) {
            LogUtil.showLog("toShareInfo 分享数据", str);
            // All five keys are required, and a missing one stops the method before any share. A
            // contentType other than "0", "1" or "2" stores the fields but shares nothing.
            try {
                JSONObject object = new JSONObject(str);
                baseShareType = object.getInt("shareType");
                baseShareUrl = object.getString("shareUrl");
                baseShareDesc = object.getString("shareDesc");
                baseShareTitle = object.getString("shareTitle");
                baseShareContentType = object.getString("contentType");
                if ("0".equals(baseShareContentType)) {
                    //微信分享
                    WxPayAndShare.getInstance(CTX).shareToWXSceneSession(baseShareUrl, shareByte, baseShareTitle, baseShareDesc, baseShareType);
                } else if ("1".equals(baseShareContentType)) {
                    try {
                        // Only the length is read here. The connection runs on the calling bridge
                        // thread and is closed right after.
                        URL url = new URL(baseShareUrl);
                        //打开连接
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        int fileLength = conn.getContentLength();
                        conn.disconnect();
                        //文件太大不分享
                        LogUtil.showLog("fileLength", fileLength);
                        // Above 1 GiB a toast is shown instead. An unknown length gives -1, which
                        // passes the check, so the download starts anyway.
                        if (fileLength > 1024 * 1024 * 1024) {
                            //图片太大
                            runOnUiThread(() -> showToast("图片过大"));
                        } else {
                            showToast("图片下载中...");
                            // The image is downloaded, and the share happens later in
                            // onUrlDownloadFinish with type -1.
                            runOnUiThread(() -> toPic(baseShareUrl, -1));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if ("2".equals(baseShareContentType)) {
                    //分享视频
                    WxPayAndShare.getInstance(CTX).shareVideo(baseShareTitle, baseShareDesc, baseShareUrl, baseShareType, shareByte);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //关闭加载页面
        @JavascriptInterface
        public void closeLoading() {
            // The layout must contain loading_layout, because the view is looked up without a null
            // check.
            runOnUiThread(() -> findViewById(R.id.loading_layout).setVisibility(View.GONE));
        }
    }
    /////////////////////////////////////////
}
