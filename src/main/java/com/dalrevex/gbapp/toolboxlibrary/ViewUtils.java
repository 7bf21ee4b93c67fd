package com.dalrevex.gbapp.toolboxlibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewUtils {

    /*父布局类型*/
    public static final int RelativeLayoutFlag = 1;
    public static final int LineraLayoutFlag = 2;

    /**
     * 设置顶部外边距（px），parentFlag 为父布局类型
     */
    public static void setTopMargin(Context context, View view, int parentFlag, int topMargin) {
        ViewGroup.MarginLayoutParams params = backParams(view, parentFlag);
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    /**
     * 设置高度（px），parentFlag 为父布局类型
     */
    public static void initHeightPXSize(Context context, View view, int parentFlag, int height) {
        ViewGroup.MarginLayoutParams params = backParams(view, parentFlag);
        params.height = height;
        view.setLayoutParams(params);
    }

    private static ViewGroup.MarginLayoutParams backParams(View view, int parentFlag) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parentFlag == RelativeLayoutFlag) {
            return params == null ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : (RelativeLayout.LayoutParams) params;
        }
        return params == null ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : (LinearLayout.LayoutParams) params;
    }

    /**
     * 弹窗铺满屏幕宽度，显示在底部
     */
    public static void fillToshow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
