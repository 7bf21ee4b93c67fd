/*
 * Central addresses and keys for requests and pages. The API host can be switched at run time
 * through a system property, but page URLs are built from WebHost and do not follow it.
 */
package com.dalrevex.gbapp.network;

public class NetworkConfig {

    /**
     * 接口地址；系统属性 gbapp.host 可指向别的服务（须以 / 结尾）
     */
    public static final String HostKey = "gbapp.host";

    public static final String DefaultHost = "https://client.union-portal.example/";

    /*H5 页面地址*/
    public static final String WebHost = "https://client.union-portal.example/";

    /*用户协议*/
    public static final String AgreementUrl = WebHost + "#/agreement";

    /*RetrofitCallback 成功结果里请求地址与返回数据的键*/
    public static final String requestUrl = "requestUrl";

    public static final String dataKey = "data";

    public static String getHost() {
        // The property is read on each call, so setting it later affects only later requests;
        // without it, DefaultHost is used.
        return System.getProperty(HostKey, DefaultHost);
    }

    public static String getLoginUrl() {
        return WebHost + "#/login";
    }

    /**
     * 默认底部栏数据所属的租户
     */
    public static String getTenantId() {
        return "9004401032112200000";
    }
}
