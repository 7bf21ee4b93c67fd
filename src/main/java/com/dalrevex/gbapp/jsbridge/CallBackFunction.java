package com.dalrevex.gbapp.jsbridge;

/**
 * 把 App 的结果回给调用它的页面
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
