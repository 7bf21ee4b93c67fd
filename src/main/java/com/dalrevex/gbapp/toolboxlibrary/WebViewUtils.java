/*
 * Rewrites URLs and sets WebView cookies so pages get the saved login token, and maps a jump URL
 * to a bottom tab index. The token is read from PreferenceUtil under AppConfig.tokenSaveKey,
 * defaulting to an empty string. The tab lookup reads the bar list held by GBApplication.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalrevex.gbapp.GBApplication;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;

import java.util.List;

public class WebViewUtils {

    /**
     * 处理跳转显示的URL
     * @param context
     * @param url
     * @return 处理后的URL
     */
    public static String backShowUrl(Context context,String url){
        String token = PreferenceUtil.getInstance(context).getString(AppConfig.tokenSaveKey,"");
        // Only the first matching placeholder form is replaced. The need={0} form is checked first
        // because the bare {0} test would also match it, e.g. "a?need={0}" becomes "a?token=T".
        if (url.contains("need={0}")){
            url = url.replace("need={0}","token="+token);
        }else if(url.contains("{0}")){
            url = url.replace("{0}",token);
        }else if (url.contains("token=token")){
            url = url.replace("token=token","token="+ token);
        }
        // The exact flag pair is skipped if already present, so repeated calls do not append it
        // twice. Otherwise "&" or "?" is chosen by whether a query exists, e.g. "a" becomes
        // "a?isHideBottom=true&fromApp=app".
        if(!url.contains("isHideBottom=true&fromApp=app")){
            if (url.contains("?")){
                url = url + "&isHideBottom=true&fromApp=app" ;
            }else{
                url = url  + "?isHideBottom=true&fromApp=app";
            }
        }
        LogUtil.showLog("最终展示的URL ",url);
        return url;
    }

    public static void syncLocalCookie(Context applicationContext, String loadUrl) {
        // Any exception is swallowed, so callers never see a cookie failure.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(loadUrl, "CLOUD_TOKEN="+ PreferenceUtil.getInstance(applicationContext).getString(AppConfig.tokenSaveKey,""));
            cookieManager.setCookie(loadUrl, "fromApp=app");
            String newCookie = cookieManager.getCookie(loadUrl);
            // Cookies are synced through CookieSyncManager only below Lollipop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) CookieSyncManager.createInstance(applicationContext).sync();
            LogUtil.showLog("newCookie",newCookie);
        } catch (Exception e) {}
    }


    /**
     * 判断是否存在对应底部bar
     * @param jumpUrl
     * @return 对应底部bar（tab）的下标，不存在时为-1
     */
    public static int jumpUrlIsHasBottomBarShowUrl(String jumpUrl) {
        int showIndex = -1;
        if(!StringUtils.isStringToNUll(jumpUrl)){
            List<ShowBottomBarInfo> showBottomBarInfoList = GBApplication.getInstance().getShowBottomBarInfoList();
            if (showBottomBarInfoList !=null && showBottomBarInfoList.size()>0){
                //按 MainActivity 的下标数：status 为 "0" 的项没有 tab
                int tabIndex = -1;
                for (int i = 0;i<showBottomBarInfoList.size();i++){
                    if ("0".equals(showBottomBarInfoList.get(i).getStatus())) continue;
                    tabIndex++;
                    LogUtil.showLog("jumpUrlIsHasBottomBarShowUrl item:",showBottomBarInfoList.get(i).getLinkUrl());
                    // This is a substring match against the item's link URL, and showIndex keeps
                    // the first match.
                    if (showBottomBarInfoList.get(i).getLinkUrl().contains(jumpUrl)){
                        if (showIndex<0){
                            showIndex = tabIndex;
                        }
                    }
                }
            }
        }
        LogUtil.showLog("jumpUrlIsHasBottomBarShowUrl showIndex:",showIndex);
        return showIndex;
    }
}
