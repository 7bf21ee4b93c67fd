/*
 * Launch screen that decides where the app goes first. initBundleData parses the default
 * bottom-bar list and builds a 3-second countdown. initView then requests the bottom bar when a
 * token is stored, and it either checks for an update (agreement already accepted) or shows the
 * agreement dialog, whose accept button saves the choice and then checks. Bar data, or defaultList
 * when the data is empty or the request failed, goes into the shared GBApplication object. An
 * update dialog appears only for a valid APK link; otherwise the countdown starts, and its end or
 * a tap leads to jumpActivity, which sets isFinish so no countdown starts afterwards.
 */
package com.dalrevex.gbapp.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.gbapp.BuildConfig;
import com.dalrevex.gbapp.GBApplication;
import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseActivity;
import com.dalrevex.gbapp.bean.AppUpdateInfo;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.dialog.AgreementDialog;
import com.dalrevex.gbapp.network.AllRequestApplication;
import com.dalrevex.gbapp.network.MessageInfo;
import com.dalrevex.gbapp.network.NetworkConfig;
import com.dalrevex.gbapp.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.gbapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.ViewUtils;

import java.util.List;

public class GuideActivity extends BaseActivity {

    /**
     * Read from preferences in getAppMainBarData; an empty value makes jumpActivity open the login
     * page.
     */
    private String appUserToken;//用户token

    private ImageView topIconIv;//顶部 icon
    private ImageView guideDefaultIv;//引导图默认显示
    private LinearLayout showDotLayout;//点显示
    private Button guideShowButton;//倒计时控件

    private ViewPager guideShowViewPager;//滑动banner
    private List<Object> showBannerList;//网络图banner


    private String guide_key = AppConfig.appGuideKey;//保存是否已经引导过的Key
    private String agreement_key = AppConfig.appAgreementKey;//保存是否同意过隐私协议 的Key

    private PreferenceUtil preferenceUtil;

    private AgreementDialog agreementDialog;//用户协议
    private CutDownTimeUtil cutDownTimeUtil;//倒计时

    /**
     * Set by jumpActivity and checked by cancelAppUpdate, so a late update response cannot start
     * the countdown after this screen has navigated away.
     */
    private boolean isFinish = false;//是否启动主窗口

    /**
     * Fallback bar list parsed from AppConfig.DefaultBottomBarDataList; it stays null if that
     * parsing throws.
     */
    private List defaultList;//默认显示的底部栏


    @Override
    public void initBundleData() {
        // initBanner reads preferenceUtil, so this must run before initView. The countdown is
        // built in finally so that startCutTime has a timer even when parsing the default list
        // fails.
        try {
            //初始化sp存储工具
            preferenceUtil = PreferenceUtil.getInstance(CTX);
            //设置默认的底部栏数据如果未接收到数据默认显示
            defaultList = FastJsonUtils.backList(AppConfig.DefaultBottomBarDataList, ShowBottomBarInfo.class);
            LogUtil.showLog("defaultList", defaultList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //初始化倒计时 默认 3  秒后自动fish
            initCutDownTime();
        }
    }

    @Override
    public void initView() {
        topIconIv = findViewById(R.id.top_icon_iv);
        guideDefaultIv = findViewById(R.id.guide_default_iv);
        guideShowViewPager = findViewById(R.id.guide_show_view_pager);
        showDotLayout = findViewById(R.id.dot_layout);
        guideShowButton = findViewById(R.id.guide_show_button);
        // The initial label matches the 3-second start value used in initCutDownTime.
        guideShowButton.setText("倒计时" + 3 + "S");

        //倒计时显示
        guideShowButton.setOnClickListener(view -> {
            jumpActivity();
        });
        //引导图点击跳转
        guideDefaultIv.setOnClickListener(view -> {
            jumpActivity();
        });


        //适配顶部高度
        ViewUtils.setTopMargin(CTX, topIconIv, ViewUtils.RelativeLayoutFlag,
                PhoneWindowsUtils.getStatusBarHeight(CTX));
        //初始化广告图显示
        initBanner();
    }

    //显示广告图
    private void initBanner() {
        //先请求全局底部栏显示信息，再检查更新；未同意过用户协议时先显示协议，同意后再检查
        getAppMainBarData();
        // The bar request goes out in both branches whatever the agreement state; only the update
        // check waits for acceptance.
        if (preferenceUtil.getBoolean(agreement_key, false)) {
            getAppUpdate();
        } else {
            showAgreementDialog();
        }
    }

    /**
     * 初始化倒计时
     * 0  结束
     */
    private void initCutDownTime() {
        int executeTime = 3;//3秒
        // Built with 3 as the start value and 1000 ms between ticks.
        cutDownTimeUtil = new CutDownTimeUtil(executeTime, 1000L, "0");
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                //动态设置倒计时间显示
                LogUtil.showLog("executeTime", "" + executeTime);
                // A value above zero only relabels the button, for example 2 gives a 2S label;
                // zero or below stops the timer and leaves the screen.
                if (executeTime > 0) {
                    guideShowButton.setText("倒计时" + executeTime + "S");
                } else {
                    cutDownTimeUtil.stopCutDown();
                    jumpActivity();
                }
            }

            @Override
            public void onFinish() {
                cutDownTimeUtil.stopCutDown();
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCutTime() {
        // Does nothing if the timer was never built; the button becomes visible only once counting
        // starts.
        if (cutDownTimeUtil != null) {
            cutDownTimeUtil.startCutDown();
            guideShowButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止倒计时并跳转到登录页或主窗口
     */
    private void jumpActivity() {
        if (cutDownTimeUtil != null) {
            // Stopping first keeps a later tick from calling jumpActivity a second time after a
            // tap.
            cutDownTimeUtil.stopCutDown();
        }
        //判断是否已登录
        if (StringUtils.isStringToNUll(appUserToken)) {
            String url = NetworkConfig.getLoginUrl();
            //登录逻辑
            Bundle bundle = new Bundle();
            bundle.putString(AppConfig.bundleUrlKey, url);
            bundle.putString(AppConfig.fromType, "GuideActivity");
            //隐藏返回键
            bundle.putBoolean(AppConfig.isHideLeftLayoutViewKey, true);
            bundle.putBoolean(AppConfig.isHideLeftCloseIv, true);
            bundle.putBoolean(AppConfig.isNeedReload, false);
            bundle.putBoolean(AppConfig.isCloseAll, true);
            bundle.putString(AppConfig.bundleTitle, "登录");
            //进入登录页
            toJumpActivity(WebViewActivity.class, bundle);
        } else {
            //进入主窗口
            toJumpActivity(MainActivity.class, null);
        }
        // isFinish is set before finish() so any later cancelAppUpdate call does nothing.
        isFinish = true;
        finish();
    }

    /**
     * 用户协议弹框显示
     */
    private void showAgreementDialog() {
        //获取协议弹框
        agreementDialog = new AgreementDialog.Builder()
                //设置自己需要的监听
                .setInfoDialogListener(backInfoDialogListener(AppConfig.AgreementCode))
                .build(CTX);
        agreementDialog.show();
    }

    //点击取消
    @Override
    public void onLeftClicked(int requestCode) {
        switch (requestCode) {
            //关闭APP
            case AppConfig.AgreementCode:
                if (agreementDialog != null) {
                    agreementDialog.dismiss();
                }
                // Declining closes the screen without saving the agreement key, so the dialog
                // appears again on the next launch.
                finish();
                break;
            default:
                super.onLeftClicked(requestCode);
        }


    }

    //点击同意
    @Override
    public void onRightClicked(int requestCode) {

        switch (requestCode) {
            // Accepting stores the agreement key so initBanner skips the dialog next time, then
            // runs the same update check.
            case AppConfig.AgreementCode:
                if (agreementDialog != null) {
                    agreementDialog.dismiss();
                }
                //保存同意过
                preferenceUtil.saveBoolean(agreement_key, true);
                //检查更新
                getAppUpdate();
                break;
            default:
                super.onRightClicked(requestCode);
        }

    }

    @Override
    public void onOtherClicked(int requestCode, int dialogFlag) {
        // Only a click whose request code and dialog flag both equal AgreementCode opens the
        // agreement page, with the dialog left open; other combinations go to the base class.
        if (AppConfig.AgreementCode == requestCode && dialogFlag == AppConfig.AgreementCode) {
            Bundle bundle = new Bundle();
            bundle.putString(AppConfig.bundleUrlKey, NetworkConfig.AgreementUrl);
            toJumpActivity(WebViewActivity.class, bundle);
        } else {
            super.onOtherClicked(requestCode, dialogFlag);
        }


    }

    /**
     * 获取APP底部栏显示信息
     * 如果获取到了底部栏显示信息
     * 这返回显示信息
     * 如果没有获取到将默认显示底部栏设置为默认值
     */
    private void getAppMainBarData() {
        //初始化登录token
        appUserToken = preferenceUtil.getString(AppConfig.tokenSaveKey, "");
        // Without a token no request is sent, so this screen never sets the shared bar list.
        if (!StringUtils.isStringToNUll(appUserToken)) {
            sendRequest(appUserToken, AllRequestApplication.getBottomButtonApi, false,
                    new MessageInfo("tenantId", AppConfig.TenantId),
                    new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        }
    }

    /**
     * if（APP 更新）{
     * 下载APK弹框提示
     * 如果强制更新则 强制下载用户取消后弹出退出弹框 确定退出/立即下载
     * }else{
     * 初始化广告图轮播显示
     * }
     * 是否更新
     *
     * @isUpdate Y强制更新  N不强制更新
     */
    private void getAppUpdate() {
        //获取当前APP版本号信息
        sendRequest("", AllRequestApplication.getAppUpdateApi, false,
                new MessageInfo("version", BuildConfig.VERSION_CODE),
                new MessageInfo("deviceType", "0"));
    }


    @Override
    public void doAfterRequestSuccess(String tag, String resultData) {
        super.doAfterRequestSuccess(tag, resultData);

        //网络通信返回值//返回的数据
        LogUtil.showLog("doAfterRequestSuccess resultData:", resultData);
        try {
            // Branches on the tag that was passed to sendRequest.
            if (tag.equals(AllRequestApplication.getBottomButtonApi)) {
                //解析底部栏数据，为空时使用默认值
                List<ShowBottomBarInfo> showBottomBarInfoList = FastJsonUtils.backList(resultData, ShowBottomBarInfo.class);
                // A null or empty parse result falls back to defaultList before it is stored
                // globally.
                if (showBottomBarInfoList == null || showBottomBarInfoList.size() <= 0) {
                    showBottomBarInfoList = defaultList;
                }
                //设置全局变量
                GBApplication.getInstance().setShowBottomBarInfoList(showBottomBarInfoList);
            } else if (tag.equals(AllRequestApplication.getAppUpdateApi)) {
                // An empty reply means no update is offered, so the countdown starts.
                if (StringUtils.isStringToNUll(resultData)) {
                    cancelAppUpdate();
                } else {
                    AppUpdateInfo appUpdateInfo = FastJsonUtils.jsonToBean(resultData,
                            AppUpdateInfo.class);
                    // An update is offered only when the parsed URL passes the apk file-type
                    // check. downUrl is set before the dialog opens, and the force flag maps true
                    // to "y" and false to "n".
                    if (appUpdateInfo != null && StringUtils.checkIsHasFileTypeUrl(appUpdateInfo.getUpdateUrl(),
                            "apk")) {
                        downUrl = appUpdateInfo.getUpdateUrl();
                        String isUpdate = appUpdateInfo.getForceUpdate() ? "y" : "n";
                        showUpdateDialogCustom(isUpdate, appUpdateInfo.getDetail());
                    } else {
                        cancelAppUpdate();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error is handled like a failed request: the update path still reaches the
            // countdown, and the bar path still stores defaultList.
            doAfterRequestFail(tag, e, e.getMessage());
        }
    }

    @Override
    public void doAfterRequestFail(String tag, Object processFlag, String resultData) {
        super.doAfterRequestFail(tag, processFlag, resultData);
        if (tag.equals(AllRequestApplication.getAppUpdateApi)) {
            cancelAppUpdate();
        } else if (tag.equals(AllRequestApplication.getBottomButtonApi)) {
            // Stores defaultList, which is null if its parsing failed in initBundleData.
            GBApplication.getInstance().setShowBottomBarInfoList(defaultList);
        }
    }

    @Override
    public void cancelAppUpdate() {
        //未跳转时开始倒计时
        if (!isFinish) {
            //开始倒计时
            startCutTime();
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.activity_guide;
    }
}
