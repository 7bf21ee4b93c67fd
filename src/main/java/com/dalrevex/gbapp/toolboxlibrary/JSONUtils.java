package com.dalrevex.gbapp.toolboxlibrary;

import org.json.JSONObject;

public class JSONUtils {

    /**
     * key 的值，没有时为空串
     */
    public static String getValueFromJSONObject(JSONObject jsonObject, String key) {
        return jsonObject.optString(key, "");
    }

    /**
     * key 的值，没有或不是布尔值时为 false
     */
    public static Boolean getBooleanValueFromJSONObject(JSONObject jsonObject, String key) {
        return jsonObject.optBoolean(key, false);
    }
}
