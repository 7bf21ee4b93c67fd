/*
 * Hosts the main screen: a bottom tab bar built from the application's bar configuration, with
 * each visible item backed by a WebViewFragment in one shared container. initView fills the
 * per-tab lists first and then builds the bar views and shows the first fragment. Bar clicks and
 * "jumpChooseIndex" callbacks from fragments both go through changeTab into showFragment, which
 * hides the current fragment and adds or shows the chosen one. Reload-type activity results
 * refresh the visible fragment at once and flag other already added tabs, which are refreshed when
 * next shown.
 */
package com.dalrevex.gbapp.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrevex.gbapp.GBApplication;
import com.dalrevex.gbapp.R;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseActivity;
import com.dalrevex.gbapp.base.BaseFragment;
import com.dalrevex.gbapp.base.BaseWebViewFragment;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.fragment.WebViewFragment;
import com.dalrevex.gbapp.mvp.imp.FragmentCallBackToActivity;
import com.dalrevex.gbapp.toolboxlibrary.ColorUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.view.BottomBarLayout;
import com.dalrevex.gbapp.view.ImageViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    private LinearLayout mainBottomLayout;


    private ImageView showCenterImg;

    /**
     * Tab text, image pair, color pair and fragment lists are appended together for each visible
     * config entry, so one index addresses the same tab in all four.
     */
    private List<String> showTvDataList = new ArrayList<>();
    private List<List<Object>> allImgList = new ArrayList<>();
    private List<List<Integer>> colorList = new ArrayList<>();

    private BaseFragment currentFragment = new BaseFragment();


    private List<BottomBarLayout> barList = new ArrayList<>();

    private List<BaseFragment> fragmentList = new ArrayList<>();
    private BaseFragment homeFragment;

    /**
     * Gets one flag per config entry, including hidden or null entries, while the other lists skip
     * them.
     */
    private List<Boolean> reloadList = new ArrayList<>();

    /**
     * Comma-separated indexes of tabs whose fragment has been added, for example "0,2" after
     * opening tabs 0 and 2.
     */
    private String saveRefreshIndex = "";

    //点击的标记
    private int barClickIndex = 0;

    private FragmentManager fragmentManager;
    private BottomBarLayout.ButtonItemClick buttonItemClick = index -> changeTab(index);


    /**
     * Stays null until the first reload-type activity result; after that it keeps the latest map
     * for deferred tab refreshes.
     */
    private Map sendMap;


    @Override
    public void initView() {
        mainBottomLayout = findViewById(R.id.main_bottom_layout);

        showCenterImg = findViewById(R.id.show_center_img);
        initBottomData();
        initShowBottom();
    }

    private void initBottomData() {
        fragmentManager = getSupportFragmentManager();
        // A null list leaves every list empty, so no bars or fragments are created.
        List<ShowBottomBarInfo> showBottomBarInfoList = GBApplication.getInstance().getShowBottomBarInfoList();
        if (showBottomBarInfoList != null) {
            for (int i = 0; i < showBottomBarInfoList.size(); i++) {
                ShowBottomBarInfo info = showBottomBarInfoList.get(i);
                if (info != null) {
                    // A status of "0" hides the entry; any other value, including null, shows it.
                    if (!"0".equals(info.getStatus())) {
                        // The third config entry is the center slot: its label is blank and its
                        // icon is loaded into the separate center image.
                        if (i == 2) {
                            showTvDataList.add("");
                            ImageViewUtils.getInstance().showUrlImg(CTX, info.getUrl(), showCenterImg);
                        } else {
                            showTvDataList.add(info.getName());
                        }
                        List<Object> imgInfo = new ArrayList<>();
                        imgInfo.add(info.getUrl());
                        imgInfo.add(info.getDefaultImageUrl());
                        allImgList.add(imgInfo);
                        WebViewFragment fragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(AppConfig.bundleUrlKey, info.getLinkUrl());
                        // The first config entry gets no title argument.
                        if (i > 0) {
                            bundle.putString(AppConfig.bundleTitle, info.getName());
                        }
                        fragment.setFragmentCallBackToActivity(backCallBackToActivity());
                        fragment.setArguments(bundle);
                        fragmentList.add(fragment);
                        List<Integer> colors = new ArrayList<>();
                        // Each color pair is the default color first, then the selected color,
                        // each resolved by ColorUtils with a resource color.
                        colors.add(ColorUtils.backColor(info.getDefaultColor(), CTX.getResources().getColor(R.color.color_cccccc)));
                        colors.add(ColorUtils.backColor(info.getSelectColor(), CTX.getResources().getColor(R.color.color_D9001B)));
                        colorList.add(colors);
                    }
                }
                reloadList.add(false);
            }
            if (fragmentList.size() > 0) {
                homeFragment = fragmentList.get(0);
            }
        }
    }

    private void initShowBottom() {
        for (int i = 0; i < fragmentList.size(); i++) {
            BottomBarLayout layout = new BottomBarLayout(CTX);
            // Weight 1 with equal params gives every bar an equal share of the row.
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            layout.setButtonItemClick(buttonItemClick);
            layout.setIndex(i);
            layout.setShowDataText(showTvDataList.get(i), colorList.get(i), allImgList.get(i));
            // Only the first tab starts active, matching the fragment shown just below.
            layout.setItemClickable(i == 0);
            mainBottomLayout.addView(layout);
            barList.add(layout);
        }
        if (homeFragment != null)
            showFragment(homeFragment, 0);
    }


    /**
     * Marks only the chosen bar active and shows its fragment. An index outside fragmentList
     * leaves every bar inactive and shows nothing.
     */
    private void changeTab(int index) {
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == index) {
                barList.get(i).setItemClickable(true);
                showFragment(fragmentList.get(i), i);
            } else {
                barList.get(i).setItemClickable(false);
            }
        }
    }

    private void showFragment(BaseFragment showFragment, int index) {
        LogUtil.showLog("old reloadList", reloadList.toString());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!showFragment.isAdded()) {
            //从当前fragment添加，再显示出来，name又不能为空，得到当前fragment的名字
            transaction.hide(currentFragment).add(R.id.add_fragment_frameLayout, showFragment, showFragment.getClass().getName() + index);
            // Records a tab the first time it is added, unless the index string is already
            // contained in saveRefreshIndex.
            if (!saveRefreshIndex.contains("" + index)) {
                if (StringUtils.isStringToNUll(saveRefreshIndex)) {
                    saveRefreshIndex = "" + index;
                } else {
                    saveRefreshIndex += ("," + index);
                }
            }
        } else {
            transaction.hide(currentFragment).show(showFragment);
            // A tab flagged by onActivityResult is refreshed with the stored map when shown again,
            // then unflagged so it refreshes only once.
            if (sendMap != null && reloadList.get(index)) {//tab是否刷新
                showFragment.onRefreshFragment(sendMap);
                reloadList.set(index, false);
            }
        }
        currentFragment = showFragment;
        transaction.commit();//提交
        barClickIndex = index;
        LogUtil.showLog("saveRefreshIndex", saveRefreshIndex);
        LogUtil.showLog("new reloadList", reloadList.toString());
    }

    private long exitTime = 0;

    /**
     * Back first walks the current fragment's own history. Otherwise two presses within 2000 ms
     * exit; since exitTime starts at 0, the first press always shows the toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment.canGoBack())
                currentFragment.goBack();
            else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    showToast("再按一次退出APP");
                    exitTime = System.currentTimeMillis();
                } else {
                    toCloseAllAndExitApp();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callBackScanResult(String result) {
        super.callBackScanResult(result);
        if (currentFragment != null) currentFragment.callBackScanResult(result);

    }

    @Override
    public void showPicFromCamera(int cameraFrom, String picFile) {
        super.showPicFromCamera(cameraFrom, picFile);
        if (currentFragment != null) currentFragment.showPicFromCamera(cameraFrom, picFile);

    }

    @Override
    public void sendH5PicUrl(Uri uri) {
        super.sendH5PicUrl(uri);
        // Only web view fragments can receive the picked picture URI.
        if (currentFragment instanceof BaseWebViewFragment) ((BaseWebViewFragment) currentFragment).sendH5PicUrl(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These result codes trigger a refresh instead of normal result handling.
        if (resultCode == AppConfig.ResultReloadCode ||
                resultCode == AppConfig.RequestCode ||
                resultCode == AppConfig.RefreshUserToken
        ) {
            if (!StringUtils.isStringToNUll(saveRefreshIndex)) {
                String[] indexSplit = saveRefreshIndex.split(",");
                for (String indexString : indexSplit) {
                    int index = Integer.parseInt(indexString);
                    // The visible tab is skipped because it is refreshed directly below. For
                    // example, with "0,1" added and tab 1 showing, only tab 0 is flagged.
                    if (index != barClickIndex)
                        reloadList.set(index, true);
                }
            }
            LogUtil.showLog("onActivityResult reloadList", reloadList.toString());
            sendMap = new HashMap<>();
            // The map carries the result code, so fragments can tell which kind of reload
            // happened.
            sendMap.put("loadType", resultCode);
            if (currentFragment != null) {
                currentFragment.onRefreshFragment(sendMap);
            }    //页面刷新
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private FragmentCallBackToActivity backCallBackToActivity() {
        // Fragments report actions here. "jumpChooseIndex" expects an Integer tab index, and the
        // switch happens only for a non-negative index other than the current tab.
        return (actionType, data) -> {
            LogUtil.showLog("backCallBackToActivity :actionType", actionType);
            LogUtil.showLog("backCallBackToActivity data:", data);
            if ("jumpChooseIndex".equals(actionType)) {
                int chooseIndex = (Integer) data;
                if (chooseIndex > -1 && chooseIndex != barClickIndex) {
                    changeTab(chooseIndex);
                }
            }
        };
    }

    /**
     * Supplies the layout holding the bottom bar, center image and fragment container.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }
}
