/*
 * Callbacks through which a request reports loading state, success, failure, an expired session
 * and short messages to the screen.
 */
package com.dalrevex.gbapp.mvp.base;

/**
 * 请求结果回到界面的方法
 */
public interface BaseModeToView {

    void showProgressDialog();

    void dismissProgressDialog();

    void doAfterRequestSuccess(String url, String result);

    void doAfterRequestFail(String url, Object result, String errMsg);

    /**
     * 登录失效（401）
     */
    void enterLoginPageActivity();

    void showToast(String content);
}
