package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存（SharedPreferences）
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "gbapp";

    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 系统按 Context 缓存 SharedPreferences，这里只包一层
     */
    public static PreferenceUtil getInstance(Context context) {
        return new PreferenceUtil(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 保存为字符串，null 时删除
     */
    public void saveObject(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            preferences.edit().putString(key, String.valueOf(value)).apply();
        }
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
