package com.dalrevex.gbapp.toolboxlibrary;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class FastJsonUtils {

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> backList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
