/*
 * Reads and flattens MessageInfo varargs: backValue finds one parameter, backMap collects all but
 * the request-type marker into an ordered map, and jsonPostData serialises that map with fastjson.
 */
package com.dalrevex.gbapp.network;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把 MessageInfo 参数组装成请求的查询参数或 JSON 请求体
 */
public class AssembleRequestBody {

    /**
     * key 对应的值，没有时为 null
     */
    public static String backValue(String key, MessageInfo... infos) {
        // key must be non-null. For duplicate keys the first match wins; null entries are skipped,
        // a null value gives null, and other values become text, so 5 returns "5".
        if (infos != null) {
            for (MessageInfo info : infos) {
                if (info != null && key.equals(info.getKey())) {
                    return info.getValue() == null ? null : String.valueOf(info.getValue());
                }
            }
        }
        return null;
    }

    /**
     * 请求参数，不含请求类型
     */
    public static Map<String, Object> backMap(MessageInfo... infos) {
        // LinkedHashMap keeps the caller's order, and a repeated key keeps its first position but
        // takes the last value.
        Map<String, Object> map = new LinkedHashMap<>();
        if (infos != null) {
            for (MessageInfo info : infos) {
                // The request-type entry is never sent as a parameter: ("a",1), (requestType,x),
                // ("b",2) gives {a=1, b=2}.
                if (info != null && !AllRequestApplication.requestType.equals(info.getKey())) {
                    map.put(info.getKey(), info.getValue());
                }
            }
        }
        return map;
    }

    public static String jsonPostData(MessageInfo... infos) {
        return JSON.toJSONString(backMap(infos));
    }
}
