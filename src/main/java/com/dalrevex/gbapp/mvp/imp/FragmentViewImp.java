/*
 * Fragment view contract that adds layout, bundle and view setup, map-driven refresh and back
 * navigation to the BaseModeToView callbacks.
 */
package com.dalrevex.gbapp.mvp.imp;

import com.dalrevex.gbapp.mvp.base.BaseModeToView;

import java.util.Map;

public interface FragmentViewImp extends BaseModeToView {

    int getLayoutRes();

    void initBundleData();

    void initView();

    void onRefreshFragment(Map value);

    boolean canGoBack();

    void goBack();
}
