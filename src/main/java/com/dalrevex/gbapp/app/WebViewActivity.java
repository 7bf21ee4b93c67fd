/*
 * Shows a web page in a bridge-enabled WebView under a title bar, and handles the page's requests
 * to native code. initBundleData reads the launch flags from the intent, and initView then binds
 * the WebView and the top bar. H5 messages reach callBackFromH5, which branches on the JSON "type"
 * field: it opens another instance of this activity for a result, finishes with a result code,
 * saves login data, stores share data or launches a WeChat mini program. Child results are handled
 * in onActivityResult, and the result codes RefreshUserToken and ResultReloadCode reload this
 * page. Long-pressing a web image lets the user save it or scan it for QR codes, and the download
 * result comes back through onUrlDownloadFinish.
 */
package com.dalrevex.gbapp.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.Qr.ShowQrCodeInfo;
import cn.bertsir.zbar.utils.QRUtils;

import com.dalrevex.gbapp.GBApplication;
import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseWebViewActivity;
import com.dalrevex.gbapp.bean.ShareInfo;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.bean.ShowLoginInfo;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.jsbridge.CallBackFunction;
import com.dalrevex.gbapp.network.AllRequestApplication;
import com.dalrevex.gbapp.network.MessageInfo;
import com.dalrevex.gbapp.toolboxlibrary.BitmapUtils;
import com.dalrevex.gbapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gbapp.toolboxlibrary.FileUtiles;
import com.dalrevex.gbapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gbapp.toolboxlibrary.JSONUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.ViewUtils;
import com.dalrevex.gbapp.view.ImageViewUtils;
import com.dalrevex.gbapp.wxapi.WxPayAndShare;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <a>大标题 其他界面通用的 包含WebView的布局</>
 * <a>包含一个WebView</>
 */
public class WebViewActivity extends BaseWebViewActivity {

    /**
     * Shown when a reload starts in onActivityResult or from the action menu. Hidden when the page
     * finishes loading or when H5 sends "closeLoading".
     */
    private View loadingView;

    private TextView topTitleRightTextTv;
    private ImageView top_title_right_iv;

    /**
     * The initial value is replaced in initBundleData by the intent extra of the same key.
     */
    private boolean isHideLeftCloseIv = false;//左关闭按钮默认是显示的

    /**
     * Controls whether the right-hand title button (the action menu) is shown. Pages opened
     * through "showUrl" get true, except login pages, which get false.
     */
    private boolean isNeedReload = false;//右边是否需要重新加载

    private String title = "";

    private boolean isHideLeftLayoutView = false;//是否隐藏左边布局 包含 返回容器视图

    /**
     * Counts login jumps since the last reload result. Only the first one opens a login page, and
     * the count is reset to 0 in onActivityResult.
     */
    private int jumpLoginSize = 0;

    /**
     * Holds the image URL from the last long-press, so the dialog callback in onOtherClicked can
     * save or scan that image.
     */
    private String onLongSrcUrl = "";

    /**
     * The positions match the "which" index in onOtherClicked: 0 saves, 1 scans for QR codes, and
     * 2 (cancel) falls through to the default branch.
     */
    private String[] picOnLongActionArray = {"保存", "识别二维码", "取消"};

    private ImageView showPicIv;//显示图片扫码

    /**
     * The latest callback passed in from H5. It is used to answer "closeLoading" and "wxLogin" and
     * to send back scan results.
     */
    CallBackFunction mainAppCallBackFunction;


    private String showUrl;

    /**
     * When this is "GuideActivity", a successful login loads the main-frame data instead of
     * returning to the previous page.
     */
    private String fromType;//来源界面类型

    @Override
    public void initBundleData() {
        // Every launch option comes from the intent. initTopView reads these flags, so they have
        // to be set before it runs.
        LogUtil.showLog("getIntent():" + getIntent().toString());
        isOnlyCloseActivity = IntentDataUtils.getBooleanData(getIntent(), AppConfig.isOnlyCloseActivity);
        showUrl = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleUrlKey);
        title = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleTitle);
        isHideLeftCloseIv = IntentDataUtils.getBooleanData(getIntent(), AppConfig.isHideLeftCloseIv);
        isNeedReload = IntentDataUtils.getBooleanData(getIntent(), AppConfig.isNeedReload);
        fromType = IntentDataUtils.getStringData(getIntent(), AppConfig.fromType);
        isHideLeftLayoutView = IntentDataUtils.getBooleanData(getIntent(), AppConfig.isHideLeftLayoutViewKey);
        isCloseAll = IntentDataUtils.getBooleanData(getIntent(), AppConfig.isCloseAll);
    }

    @Override
    public int getLayoutRes() {
        // The layout has to contain every view ID looked up in initView and initTopView.
        return R.layout.all_have_webview_layout;
    }

    @Override
    public void initView() {
        // The WebView is set up with showUrl first, and the title bar views are bound after it.
        BridgeWebView showWebView = findViewById(R.id.show_view);
        initWebView(showWebView, showUrl);
        initTopView();
    }


    private void initTopView() {
        showQrCodeLayout = findViewById(R.id.show_qr_code_layout);
        showPicIv = findViewById(R.id.show_pic_iv);

        showQrCodeView = findViewById(R.id.show_qr_code_view);
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        loadingView = findViewById(R.id.loading_layout);
        leftBackIv = findViewById(R.id.top_title_left_back_iv);
        leftCloseIv = findViewById(R.id.top_title_left_close_iv);
        showTitleTv = findViewById(R.id.top_title_center_tv);
        all_top_title_layout = findViewById(R.id.all_top_title_layout);

        top_title_right_iv = findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);

        fullVideo = findViewById(R.id.full_video);//全屏播放容器

        backLayoutView = findViewById(R.id.back_layout);
        // Login pages opened from callBackFromH5 set this flag, which hides the whole back area.
        backLayoutView.setVisibility(isHideLeftLayoutView ? View.GONE : View.VISIBLE);
        leftCloseIv.setVisibility(isHideLeftCloseIv ? View.GONE : View.VISIBLE);

        //设置标题内容
        if (!StringUtils.isStringToNUll(title)) {
            // The title is applied only when the extra is non-empty.
            showTitle(title);
        }

        all_top_title_layout.setVisibility(View.VISIBLE);

        //顶部导航条右侧按钮 需要重新加载时才显示
        top_title_right_iv.setVisibility(isNeedReload ? View.VISIBLE : View.GONE);
        top_title_right_iv.setImageResource(R.mipmap.more_icon);

        leftBackIv.setOnClickListener(this);
        leftCloseIv.setOnClickListener(this);
        top_title_right_iv.setOnClickListener(this);

        // Sets the status-bar placeholder view to the device's status-bar height.
        ViewUtils.initHeightPXSize(CTX, appStatusBarView, ViewUtils.LineraLayoutFlag, PhoneWindowsUtils.getStatusBarHeight(CTX));

        // Icon bytes used as the thumbnail for every WeChat share in onOtherClicked.
        shareByte = BitmapUtils.imgResToByte(CTX, R.mipmap.share_app_icon);
    }

    private View appStatusBarView;//状态栏View

    private View backLayoutView;//返回key的容器布局

    private View showQrCodeLayout;//显示扫码图片布局
    private RelativeLayout showQrCodeView;//识别到的二维码标记容器

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this method checks which title-bar view was
        // pressed. The action dialog is told whether H5 has supplied share data.
        super.onClick(v);
        if (v == top_title_right_iv) {
            //分享
            showActionDialog(shareInfo != null);
        } else if (v == leftCloseIv) {
            finish();
        } else if (v == leftBackIv) {
            onBackClick();
        }
    }

    @Override
    public void onUrlCustomPageFinished(WebView view, String url) {
        if (loadingView != null) loadingView.setVisibility(View.GONE);

    }


    /**
     * <a>H5调取Native的事件</>
     *
     * @param data
     * @param mainAppCallBackFunction
     */
    @Override
    public void callBackFromH5(String data, CallBackFunction mainAppCallBackFunction) {

        // The base class sees the message first. The callback is stored before the empty check, so
        // even an empty message replaces the earlier callback.
        super.callBackFromH5(data, mainAppCallBackFunction);

        LogUtil.showLog("callBackFromH5", data);

        this.mainAppCallBackFunction = mainAppCallBackFunction;

        if (StringUtils.isStringToNUll(data)) {
            return;
        }


        try {
            // Malformed JSON throws JSONException, which the outer catch logs; H5 gets no reply.
            JSONObject jsonObject = new JSONObject(data);

            String type = JSONUtils.getValueFromJSONObject(jsonObject, "type");

            if ("showUrl".equals(type)) {//进入另外一个界面
                // The H5 JSON goes into the new intent first, and the flags added after it replace
                // any same-named extras the JSON set.
                Intent intent = new Intent();
                //马上弹出另一个界面
                //开启新界面的WebView
                IntentDataUtils.putJsonExtras(intent, jsonObject);

                //判断包含跳转到登录界面
                String jumpFlag = JSONUtils.getValueFromJSONObject(jsonObject, "jumpFlag");
                LogUtil.showLog("jumpFlag", jumpFlag);

                // A login jump clears the stored token and login info. The login page opens with
                // no reload button, no close icon and no back area, with isCloseAll set.
                if ("toLoginOut".equals(jumpFlag) || "toLogin".equals(jumpFlag)) {
                    jumpLoginSize++;
                    //都需要去登录
                    PreferenceUtil.getInstance(CTX).remove(AppConfig.tokenSaveKey);
                    PreferenceUtil.getInstance(CTX).remove(AppConfig.loginInfoKey);

                    intent.putExtra(AppConfig.isNeedReload, false);
                    intent.putExtra(AppConfig.isHideLeftCloseIv, true);
                    intent.putExtra(AppConfig.isHideLeftLayoutViewKey, true);
                    intent.putExtra(AppConfig.isCloseAll, true);

                    // Credentials are cleared again, but no second page opens. For example, two
                    // login jumps in a row give counts 1 and 2, and only the first starts an
                    // activity.
                    if (jumpLoginSize > 1) {
                        return;
                    }

                } else {
                    // Ordinary pages get the reload/share button and a visible close icon.
                    intent.putExtra(AppConfig.isNeedReload, true);
                    intent.putExtra(AppConfig.isHideLeftCloseIv, false);
                }

                intent.setClass(CTX, WebViewActivity.class);
                // Starting the child for a result lets onActivityResult reload this page when the
                // child returns a reload or token result.
                startActivityForResult(intent, AppConfig.RequestCode);

            } else if ("finish".equals(type)) {//需要自动退出当前界面
                Boolean isNeedReload = JSONUtils.getBooleanValueFromJSONObject(jsonObject, "isNeedReload");
                // When H5 asks for a reload, the parent receives ResultReloadCode and reloads its
                // own URL.
                if (isNeedReload) {
                    setResult(AppConfig.ResultReloadCode);
                }
                finish();
            } else if ("closeLoading".equals(type)) {
                //只传这个给原生app
                loadingView.setVisibility(View.GONE);
                // Hides the loader and echoes "closeLoading" back to the page through the stored
                // callback.
                this.mainAppCallBackFunction.onCallBack("closeLoading");
            } else if ("scanQRCode".equals(type)) {
                // The scan result comes back later through callBackScanResult, which uses the
                // stored callback.
                toCallScan();
            } else if ("login".equals(type)) {
                //登录成功后保存token 从引导页进入则请求主框架数据 否则返回原来的界面
                String loginStr = JSONUtils.getValueFromJSONObject(jsonObject, "loginData");
                // The token is saved under tokenSaveKey, and the raw loginData string is saved
                // under loginInfoKey.
                ShowLoginInfo loginInfo = FastJsonUtils.jsonToBean(loginStr, ShowLoginInfo.class);
                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(CTX);
                preferenceUtil.saveObject(AppConfig.tokenSaveKey, loginInfo.getToken());
                preferenceUtil.saveObject(AppConfig.loginInfoKey, loginStr);

                if ("GuideActivity".equals(fromType)) {
                    // From the guide page, the bottom-bar data is fetched, and
                    // doAfterRequestSuccess then opens MainActivity. Any other caller gets
                    // RefreshUserToken, so the parent reloads with the new token.
                    getAppMainBarData(loginInfo.getToken());
                } else {
                    setResult(AppConfig.RefreshUserToken);
                    finish();
                }
            } else if ("wxLogin".equals(type)) {
                mainAppCallBackFunction.onCallBack("{data:1231}");
            } else if ("share".equals(type)) {
                String shareStr = JSONUtils.getValueFromJSONObject(jsonObject, "shareData");
                // Kept for options 1 and 2 of the action dialog, which share these details instead
                // of the current URL and title.
                shareInfo = FastJsonUtils.jsonToBean(shareStr, ShareInfo.class);
                LogUtil.showLog("shareInfo", shareInfo.toString());
            } else if ("cache".equals(type)) {
                LogUtil.showLog("type", type);
            } else if ("LaunchMiniProgram".equals(type)) {
                try {
                    // A missing "miniProgramID" or "path" throws JSONException, which the inner
                    // catch logs, so the outer handler is not reached.
                    WxPayAndShare.getInstance(CTX).openWxMiddle(jsonObject.getString("miniProgramID"), jsonObject.getString("path"), WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void callBackScanResult(String result) {
        super.callBackScanResult(result);
        // A result is forwarded only when it is non-empty and H5 has already passed in a callback.
        if (mainAppCallBackFunction != null && !StringUtils.isStringToNUll(result)) {
            mainAppCallBackFunction.onCallBack(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //重新加载 onBack也需要重新加载
        if (resultCode == AppConfig.RefreshUserToken || resultCode == AppConfig.ResultReloadCode) {
            loadingView.setVisibility(View.VISIBLE);

            onLoadUrl(showUrl, true);

            isBackNeedLoad = true;

            //重置登录跳转次数
            jumpLoginSize = 0;

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * <a>请求网络 app主框架数据</>
     */
    private void getAppMainBarData(String token) {
        // Sends a GET request for the bottom-button configuration with the tenant ID, and passes
        // along the token saved at login.
        sendRequest(token, AllRequestApplication.getBottomButtonApi, false,
                new MessageInfo("tenantId", AppConfig.TenantId),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    @Override
    public void doAfterRequestSuccess(String requestFlag, String result) {
        super.doAfterRequestSuccess(requestFlag, result);
        try {
            // The result is parsed as a list of ShowBottomBarInfo and stored on the application
            // object, then MainActivity opens and this page closes. A parse failure is caught and
            // logged, and this page stays open.
            List<ShowBottomBarInfo> list = FastJsonUtils.backList(result, ShowBottomBarInfo.class);
            GBApplication.getInstance().setShowBottomBarInfoList(list);
            toJumpActivity(MainActivity.class, null);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private ImageView leftBackIv;
    private ImageView leftCloseIv;


    @Override
    public void onWebViewLongClickListener(WebView.HitTestResult hitTestResult) {
        //响应长按事件
        //如果是图片 图片地址才是extra 可以做保存或识别二维码等操作
        LogUtil.showLog("hitTestResult", hitTestResult.getType());
        LogUtil.showLog("hitTestResult", hitTestResult.getExtra());

        String extra = hitTestResult.getExtra();
        int hitTestResultType = hitTestResult.getType();
        // Only image hits (with or without a link) whose URL contains "http" open the dialog;
        // every other long-press is ignored.
        if ((IMAGE_TYPE == hitTestResultType || SRC_IMAGE_ANCHOR_TYPE == hitTestResultType) && extra.contains("http")) {
            onLongSrcUrl = extra;
            showChoosePicDialog(picOnLongActionArray, AppConfig.ON_LONG_URL_CODE);
        }
    }

    /**
     * These mirror the WebView hit types so the long-press check can compare against them.
     */
    public static final int IMAGE_TYPE = WebView.HitTestResult.IMAGE_TYPE;//不带链接的图片类型

    public static final int SRC_IMAGE_ANCHOR_TYPE = WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;//带链接的图片类型


    private void jumpActivity(String url) {
        // Only the URL goes into the bundle, and no other launch flag is set. The QR markers use
        // this to open the decoded content.
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.bundleUrlKey, url);
        toJumpActivity(WebViewActivity.class, bundle);
    }

    private ShareInfo shareInfo;


    //弹窗选项点击时执行该方法
    @Override
    public void onOtherClicked(int which, int requestCode) {
        // These are the long-press image options. Option 0 downloads the image with flag 0 to save
        // it. Option 1 shows the overlay, clears old markers, shows the image and downloads it
        // with flag 1 for scanning; tapping the overlay hides it.
        if (AppConfig.ON_LONG_URL_CODE == requestCode) {

            switch (which) {
                case 0:
                    toPic(onLongSrcUrl, 0);
                    break;
                case 1:
                    showQrCodeLayout.setVisibility(View.VISIBLE);
                    showQrCodeView.removeAllViews();
                    showQrCodeLayout.setOnClickListener(v -> showQrCodeLayout.setVisibility(View.GONE));
                    //识别二维码
                    ImageViewUtils.getInstance().showUrlImg(CTX, onLongSrcUrl, showPicIv);
                    toPic(onLongSrcUrl, 1);
                    break;
                default:
                    break;
            }


            // The dialog is dismissed for every option, including cancel.
            if (null != verticalListDialog) verticalListDialog.dismiss();

        } else if (requestCode == AppConfig.SHOW_ACTION_DIALOG) {
            // The action menu: 0 reloads, 1 shares to the WeChat timeline, 2 shares to a WeChat
            // chat.
            switch (which) {
                //刷新
                case 0:
                    loadingView.setVisibility(View.VISIBLE);
                    onReload();
                    break;
                //分享到朋友圈
                case 1:
                    if (shareInfo != null) {
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(
                                shareInfo.getLink(), shareByte, shareInfo.getTitle(),
                                shareInfo.getDesc(), WxPayAndShare.WXSceneTimeline);
                    } else {
                        // Without H5 share data, the timeline share uses the current URL, with the
                        // title-bar text as both title and description.
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(showUrl, shareByte, showTitleTv.getText().toString(), showTitleTv.getText().toString(), WxPayAndShare.WXSceneTimeline);
                    }
                    break;
                //微信朋友
                case 2:
                    if (shareInfo != null) {
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(shareInfo.getLink(), shareByte, shareInfo.getTitle(), shareInfo.getDesc(), WxPayAndShare.WXSceneSession);
                    } else {
                        // Without H5 share data, the chat share uses the current URL and title
                        // with an empty description.
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(showUrl, shareByte, showTitleTv.getText().toString(), "", WxPayAndShare.WXSceneSession);
                    }


                    break;

                default:
                    break;

            }

            // The action dialog is dismissed after any option.
            if (null != bottomActionDialog) bottomActionDialog.dismiss();
        } else {
            // Request codes this class does not know go to the base class.
            super.onOtherClicked(which, requestCode);
        }
    }


    @Override
    public void onUrlDownloadFinish(int downloadPicTypeFlag, String filePath) {
        super.onUrlDownloadFinish(downloadPicTypeFlag, filePath);

        // Flag 0 means the download was a save, so the gallery is told about the new file. Flag 1
        // means the file should be scanned for QR codes.
        if (downloadPicTypeFlag == 0) {
            showToast("已保存");
            FileUtiles.refreshSystemImg(CTX, filePath);
        } else if (1 == downloadPicTypeFlag) {
            //识图操作
            Bitmap codePic = FileUtiles.backFileToBitMap(filePath);
            if (codePic != null) {
                try {
                    // An exception from scanning or building markers is caught inside the if, so
                    // the bitmap is still recycled afterwards.
                    List<ShowQrCodeInfo> symbolList = QRUtils.getInstance().backPicQrCodeInfo(codePic);

                    if (symbolList != null && symbolList.size() > 0) {
                        //识别到了 显示一个监听器
                        float codePicWidth = codePic.getWidth();
                        float phoneWidth = PhoneWindowsUtils.getWindowsWidth(CTX);
                        // The scale from bitmap pixels to screen width. For example, a
                        // 540-pixel-wide bitmap on a 1080-pixel screen gives 2.0.
                        float bigSize = phoneWidth / codePicWidth;
                        LogUtil.showLog("symbolList codePicWidth:", codePicWidth + "");
                        LogUtil.showLog("symbolList phoneWidth:", phoneWidth + "");
                        LogUtil.showLog("symbolList bigSize:", bigSize + "");
                        float x = 0;
                        float y = 0;
                        for (ShowQrCodeInfo info : symbolList) {
                            // The centre of the code box is scaled and then shifted back by 30,
                            // half the 60-pixel marker, so the marker sits centred on it. For
                            // example, x from 100 to 200 with scale 2.0 gives 150 × 2 − 30 = 270.
                            x = (info.getxStartLocation() + info.getxEndLocation()) * 0.5f * bigSize - 30;
                            y = (info.getyStartLocation() + info.getyEndLocation()) * 0.5f * bigSize - 30;

                            // The 20×20 size is replaced by 60×60 before the params are used.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
                            params.width = 60;
                            params.height = 60;
                            LogUtil.showLog("symbolList x", x);
                            LogUtil.showLog("symbolList y", y);
                            params.setMargins((int) x, (int) y, 0, 0);
                            ImageView iv = new ImageView(CTX);
                            iv.setLayoutParams(params);
                            iv.setImageResource(R.drawable.qr_cpde_hint_bg);
                            // Tapping a marker opens that code's decoded content in a new
                            // WebViewActivity.
                            iv.setOnClickListener(v -> jumpActivity(info.getQrCodeData()));
                            showQrCodeView.addView(iv);
                        }

                    } else {
                        //没有识别到
                        showToast("没有识别到二维码");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //回收图片
                codePic.recycle();
            }


        }

    }


}
