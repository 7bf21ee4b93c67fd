/*
 * Carries the credentials the page hands over after a successful login: two tokens, an app id, and
 * a device id, code and signature. It is a plain holder with no checks, and every field is a
 * String that stays null until set, so any reader has to handle missing values itself.
 */
package com.dalrevex.gbapp.bean;

/**
 * 登录信息，H5 登录成功后传来
 */
public class ShowLoginInfo {
    private String token;
    private String appId;
    private String deviceId;
    private String userToken;
    private String deviceCode;
    private String deviceSignature;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceSignature() {
        return deviceSignature;
    }

    public void setDeviceSignature(String deviceSignature) {
        this.deviceSignature = deviceSignature;
    }
}
