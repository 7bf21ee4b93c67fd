package com.dalrevex.gbapp.toolboxlibrary;

import android.graphics.Color;

public class ColorUtils {

    /**
     * 解析 #RRGGBB 之类的颜色，解析不了时用 defaultColor
     */
    public static int backColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
