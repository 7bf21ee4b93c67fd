/*
 * Collects app-wide constants in one class: seventeen distinct integer codes from 0x1001 to
 * 0x1017, string keys, two names for a WebView bridge, a default bottom-bar JSON list and a debug
 * flag. Every member is static, so callers read the values without creating an instance. Only
 * TenantId comes from other code; the rest are literals.
 */
package com.dalrevex.gbapp.base;

import com.dalrevex.gbapp.network.NetworkConfig;

public class AppConfig {


    /*启动activity*/
    public static final int ACTION_MANAGE_UNKNOWN_APP_SOURCES = 0x1001;
    /*安装app*/
    public static final int APP_UPDATE = 0x1002;
    /*启动系统设置*/
    public static final int START_SETTING = 0x1003;
    /*关闭app*/
    public static final int CloseAllActivityCode = 0x1004;

    public static final int RefreshUserToken = 0x1005;

    public static final int AgreementCode = 0x1006;
    /*页面重载*/
    public static final int ResultReloadCode = 0x1007;
    public static final int RequestCode = 0x1008;

    /*弹出分享面板*/
    public static final int SHARE_CODE_DIALOG = 0x1009;


    /**
     * These are hex literals, so the step from 0x1009 (4105) to 0x1010 (4112) skips seven values.
     * The codes still stay distinct from one another.
     */
    public static final int HAVE_LIST_DIALOG = 0x1010;




    public static final int PICK_PHOTO = 0x1011;


    public static final int TAKE_CARD_PIC = 0x1012;

    /**
     * 选择音频
     */
    public static final int CHOOSE_AUDIO_FILE_CODE = 0x1013;

    /**
     * 扫码编号
     */
    public static final int SCAN_CODE = 0x1014;

    /**
     * 下载文件
     */
    public static final int DOWN_LOAD_FILE = 0x1015;

    /**
     * 长按文本框
     */
    public static final int ON_LONG_URL_CODE = 0x1016;

    /**
     * 显示操作框
     */
    public static final int SHOW_ACTION_DIALOG = 0x1017;


    /**
     * Evaluated once, when AppConfig is initialized, so it keeps whatever
     * NetworkConfig.getTenantId() returned at that moment. Being final, it is not refreshed
     * afterwards.
     */
    public static final String TenantId = NetworkConfig.getTenantId();
    /*安全信息*/
    public static String loginInfoKey = "info";

    public static String tokenSaveKey = "token";


    /**
     * This key and the other String fields below are not final, so any code can reassign them. A
     * change is seen by every reader for the rest of the process.
     */
    public static String bundleUrlKey = "jumpUrl";

    public static String bundleTitle = "showTitle";


    public static String appGuideKey = "guide_first";


    public static String appAgreementKey = "agreement_first";


    public static String isNeedShowLoading = "isNeedShowLoading";


    public static String isOnlyCloseActivity = "isOnlyShowClose";

    public static String isHideLeftCloseIv = "isHideLeftCloseIv";


    public static String isNeedReload = "isNeedReload";


    public static String fromType = "from";

    /**
     * 是否隐藏左边关闭按键
     */
    public static String isHideLeftLayoutViewKey = "isHideLeftView";

    /**
     * 退到第一页
     */
    public static String isCloseAll = "closeAll";


    public static String WebViewInterfaceName = "h5CallAppObject";

    public static String H5CallAppHandlerName = "h5CallApp";

    /**
     * JSON array of five tab entries, each with name, linkUrl, defaultImageUrl, url, defaultColor,
     * selectColor, status and show. Each linkUrl ends with a literal {0} after need= that the
     * string itself leaves unfilled. Colors appear as " #CCCCCC" with a leading space, as
     * lowercase hex or as rgb(204, 204, 204), so whatever reads this list has to accept all three
     * forms.
     */
    public static String DefaultBottomBarDataList = "[{\"name\":\"首页\",\"linkUrl\":\"https:\\/\\/client.union-portal.example\\/#\\/home\\/gbhome?need={0}\",\"defaultImageUrl\":\"https:\\/\\/img.media-cdn.example\\/upload\\/20211222\\/2f3aa79e30ef4dfcb87895aedd3df720.png\",\"url\":\"https:\\/\\/img.media-cdn.example\\/upload\\/20211222\\/d744b0c0ea8e4b1281b3bd52a22cbb93.png\",\"defaultColor\":\" #CCCCCC\",\"selectColor\":\"#D9001B\",\"status\":\"1\",\"show\":true},{\"name\":\"资讯\",\"linkUrl\":\"https:\\/\\/client.union-portal.example\\/app-cms\\/#\\/home\\/newstemplate?title=资讯&type=6&catalogId=eac0dfd1b27d483fa3313c2ec80a7695&tenantId=9004401032112200000&need={0}\",\"defaultImageUrl\":\"https:\\/\\/img.media-cdn.example\\/upload\\/20211222\\/2518a44dc802409aaf218fba4a82ab93.png\",\"url\":\"https:\\/\\/img.media-cdn.example\\/upload\\/20211222\\/0eb6b0da1c644161843e5f40fefd16ed.png\",\"defaultColor\":\" #CCCCCC\",\"selectColor\":\"#D9001B\",\"status\":\"1\",\"show\":true},{\"name\":\"会员卡\",\"linkUrl\":\"https:\\/\\/client.union-portal.example\\/#\\/home\\/new_vipinfo?need={0}\",\"defaultImageUrl\":\"https:\\/\\/img.media-cdn.example\\/upload\\/20211222\\/831432d991db4da7a8aac9a3a18db299.png\",\"url\":\"https:\\/\\/img.media-cdn.example\\/upload\\/20211222\\/bfba1ca2a8f744299d20a5717acab1cb.png\",\"defaultColor\":\"#cccccc\",\"selectColor\":\"#FA2D17\",\"status\":\"1\",\"show\":true},{\"name\":\"学习\",\"linkUrl\":\"https:\\/\\/client.union-portal.example\\/app-learn\\/#\\/study?need={0}\",\"defaultImageUrl\":\"https:\\/\\/img.media-cdn.example\\/upload\\/20211222\\/189fdf756b16487faec048bad4a030fe.png\",\"url\":\"https:\\/\\/img.media-cdn.example\\/upload\\/20211222\\/4dce651a4e954c24b05c72c6f54cddbf.png\",\"defaultColor\":\"rgb(204, 204, 204)\",\"selectColor\":\"#D9001B\",\"status\":\"1\",\"show\":true},{\"name\":\"我的\",\"linkUrl\":\"https:\\/\\/client.union-portal.example\\/#\\/home\\/my?need={0}\",\"defaultImageUrl\":\"https:\\/\\/img.media-cdn.example\\/upload\\/20211222\\/8452f62cca964a9eb61a8b35db94f4c7.png\",\"url\":\"https:\\/\\/img.media-cdn.example\\/upload\\/20211222\\/e58f8d53a39e48aaaad27af85cdb5560.png\",\"defaultColor\":\"#cccccc\",\"selectColor\":\"#D9001B\",\"status\":\"1\",\"show\":true}]";

    /**
     * Public and not final, so its value can be changed at run time; it starts as true.
     */
    public static boolean isDebugApp = true;

}
