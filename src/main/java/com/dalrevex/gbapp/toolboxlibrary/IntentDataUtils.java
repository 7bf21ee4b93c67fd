package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Intent;

public class IntentDataUtils {

    public static boolean getBooleanData(Intent intent, String key) {
        return intent != null && intent.getBooleanExtra(key, false);
    }

    /**
     * key 的值，没有时为空串
     */
    public static String getStringData(Intent intent, String key) {
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? "" : value;
    }
}
