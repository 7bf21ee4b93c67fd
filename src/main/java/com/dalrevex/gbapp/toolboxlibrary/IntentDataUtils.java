package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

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

    /**
     * 把 H5 传来的每个字段放进 intent：布尔值按布尔，其它按字符串
     */
    public static void putJsonExtras(Intent intent, JSONObject jsonObject) throws JSONException {
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (jsonObject.get(key) instanceof Boolean) {
                intent.putExtra(key, jsonObject.getBoolean(key));
            } else {
                intent.putExtra(key, jsonObject.getString(key));
            }
        }
    }
}
