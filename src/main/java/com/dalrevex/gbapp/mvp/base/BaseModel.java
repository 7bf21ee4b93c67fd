/*
 * Model contract: start a request that reports to a view with a token, loading flag and message
 * arguments, and cancel it.
 */
package com.dalrevex.gbapp.mvp.base;

import com.dalrevex.gbapp.network.MessageInfo;

public interface BaseModel {

    void initCallData(String api,BaseModeToView baseModeToView,String token,boolean showLoading, MessageInfo... infos);

    void callCancel();
}
