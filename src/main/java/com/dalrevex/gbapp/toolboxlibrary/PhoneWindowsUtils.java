package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;

public class PhoneWindowsUtils {

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getWindowsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
