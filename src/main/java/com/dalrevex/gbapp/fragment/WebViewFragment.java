/*
 * Shows one bottom-bar page in a BridgeWebView and turns messages from the page into app actions
 * through the host Activity. The URL comes from the fragment arguments and is loaded in initView
 * through initWebView, and the loading cover hides when a page finishes. A showUrl message either
 * switches to a bottom-bar tab or opens WebViewActivity, and a scanQRCode message starts scanning
 * in the host. The scan result later comes back through callBackScanResult to the stored page
 * callback.
 */
package com.dalrevex.gbapp.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.app.WebViewActivity;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseActivity;
import com.dalrevex.gbapp.base.BaseWebViewFragment;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.jsbridge.CallBackFunction;
import com.dalrevex.gbapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gbapp.toolboxlibrary.JSONUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.WebViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 底部栏一项的网页。跳转、扫码和文件选择经宿主 Activity，结果回到本页
 */
public class WebViewFragment extends BaseWebViewFragment {

    /**
     * Stays null when the fragment was created without arguments.
     */
    private String showUrl;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void initBundleData() {
        if (getArguments() != null) {
            showUrl = getArguments().getString(AppConfig.bundleUrlKey);
        }
    }

    @Override
    public void initView() {
        // fullVideo and loadingLayout are inherited fields; initWebView and onUrlLoadFinished
        // depend on them being filled here.
        fullVideo = rootView.findViewById(R.id.full_video);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        BridgeWebView webView = rootView.findViewById(R.id.show_view);
        initWebView(webView, showUrl);
    }

    @Override
    public void onUrlLoadFinished(WebView webView, String url) {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void callBackFromH5(String data, CallBackFunction function) {
        // The base class handles every message first, so an empty message only stops the handling
        // added here.
        super.callBackFromH5(data, function);
        LogUtil.showLog("WebViewFragment callBackFromH5", data);
        if (StringUtils.isStringToNUll(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String type = JSONUtils.getValueFromJSONObject(jsonObject, "type");
            if ("showUrl".equals(type)) {
                String jumpUrl = JSONUtils.getValueFromJSONObject(jsonObject, AppConfig.bundleUrlKey);
                // Any index above -1 counts as a bottom-bar tab, and the host then switches to
                // that tab instead of opening a new screen.
                int index = WebViewUtils.jumpUrlIsHasBottomBarShowUrl(jumpUrl);
                if (index > -1) {
                    //底部栏的页面：切换到那一项
                    getFragmentCallBackToActivity().callBackToActivity("jumpChooseIndex", index);
                } else {
                    //经 Activity 打开，返回码回到 MainActivity
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // Copies the message's JSON fields into the intent extras for the new screen.
                    IntentDataUtils.putJsonExtras(intent, jsonObject);
                    intent.putExtra(AppConfig.isNeedReload, true);
                    intent.putExtra(AppConfig.isHideLeftCloseIv, false);
                    // Started from the Activity rather than the fragment, so the result arrives in
                    // the Activity's onActivityResult under AppConfig.RequestCode.
                    requireActivity().startActivityForResult(intent, AppConfig.RequestCode);
                }
            } else if ("scanQRCode".equals(type)) {
                ((BaseActivity) requireActivity()).toCallScan();
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and the page gets no reply.
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the host, which must be a BaseActivity; any other host fails the cast with
     * ClassCastException.
     */
    @Override
    public void h5OpenChooseFile(String fileType) {
        ((BaseActivity) requireActivity()).h5OpenChooseFile(fileType);
    }

    @Override
    public void callBackScanResult(String result) {
        // Delivers only non-empty results, and only when a page callback is stored; otherwise the
        // result is dropped.
        if (mainAppCallBackFunction != null && !StringUtils.isStringToNUll(result)) {
            mainAppCallBackFunction.onCallBack(result);
        }
    }

    @Override
    public void onRefreshFragment(Map value) {
        // The map is ignored, and any refresh request reloads the current page.
        onReload();
    }
}
