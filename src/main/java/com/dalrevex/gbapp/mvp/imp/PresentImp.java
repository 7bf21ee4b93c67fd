/*
 * Presenter that pairs a new ModeImp model with a weakly held view, forwards each request to the
 * model with that view as the callback target, and cancels the model's call on destroy.
 */
package com.dalrevex.gbapp.mvp.imp;

import android.content.Context;

import com.dalrevex.gbapp.mvp.base.BaseModeToView;
import com.dalrevex.gbapp.mvp.base.BasePresenter;
import com.dalrevex.gbapp.network.MessageInfo;

import java.lang.ref.WeakReference;

public class PresentImp extends BasePresenter {

    public PresentImp(BaseModeToView baseModeToView) {
        baseModel = new ModeImp();
        // The weak reference keeps the presenter from holding the view alive, so
        // weakReference.get() in sendRequest can return null once the view has been collected.
        weakReference = new WeakReference<BaseModeToView>(baseModeToView);
    }

    public void sendRequest(String api, String token, boolean showLoading, MessageInfo... infos) {
        baseModel.initCallData(api, weakReference.get(), token, showLoading, infos);
    }


    public void onDestroy(Context context) {
        if(baseModel != null) {
            baseModel.callCancel();
        }

    }


}
