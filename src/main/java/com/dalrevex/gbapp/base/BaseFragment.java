/*
 * Base fragment. onCreateView inflates getLayoutRes(), sets CTX and presentImp, then runs
 * initBundleData and initView before returning the view. The other members are empty or default
 * hooks for subclasses.
 */
package com.dalrevex.gbapp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.mvp.imp.FragmentViewImp;
import com.dalrevex.gbapp.mvp.imp.PresentImp;
import com.dalrevex.gbapp.network.MessageInfo;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;

import java.util.Map;

/**
 * Fragment基类
 */
public class BaseFragment
        extends
        Fragment
        implements
        FragmentViewImp {

    public View rootView;
    public Context CTX;
    public PresentImp presentImp;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false, so the fragment manager adds the view to container.
        rootView = inflater.inflate(getLayoutRes(), container, false);
        initUseBaseVariable();
        initBundleData();
        initView();
        return rootView;
    }

    /**
     * 全局设置一些常用变量
     */
    private void initUseBaseVariable() {

        // Read during onCreateView while the fragment is attached, so CTX is set before initView
        // runs.
        CTX = getContext();
        presentImp = new PresentImp(this);
    }

    @Override
    public void enterLoginPageActivity() {


    }


    @Override
    public void onRefreshFragment(Map map) {

    }

    @Override
    public boolean canGoBack() {

        // Defaults to false, and goBack does nothing.
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public int getLayoutRes() {

        return R.layout.show_default_layout;
    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initView() {

    }


    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showToast(String content) {

        // Uses the Context saved when the view was created.
        LogUtil.showToast(CTX, content);
    }

    @Override
    public void doAfterRequestFail(String url, Object result, String errMsg) {

    }


    @Override
    public void doAfterRequestSuccess(String url, String result) {

    }

    public void showPicFromCamera(int requestCode, String img_path) {

    }
    public void callBackScanResult(String result) {

    }

    public void afterPermissionOpen(int requestCode) {

    }

    public void afterPermissionClose(int requestCode) {

    }

    public void sendRequest(String token, final String api, final boolean isUseCache, MessageInfo... param) {

        // Callers pass the token first, but PresentImp takes the api first.
        presentImp.sendRequest(api, token, isUseCache, param);
    }

}
