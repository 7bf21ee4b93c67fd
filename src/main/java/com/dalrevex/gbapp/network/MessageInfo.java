/*
 * An immutable key-value pair for one request parameter; the value may be any object or null.
 */
package com.dalrevex.gbapp.network;

/**
 * 一个请求参数：键与值
 */
public class MessageInfo {
    private final String key;
    private final Object value;

    public MessageInfo(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
