/*
 * Turns one API request into calls on a BaseModeToView and, when asked, shows and hides a progress
 * dialog around it. Every view call after the request starts goes through mainHandler, so the view
 * is only touched on the main thread, whatever thread RetrofitCallback reports on. The last
 * started call is kept so that callCancel can stop it.
 */
package com.dalrevex.gbapp.mvp.imp;

import android.os.Handler;
import android.os.Looper;

import com.dalrevex.gbapp.mvp.base.BaseModeToView;
import com.dalrevex.gbapp.mvp.base.BaseModel;
import com.dalrevex.gbapp.network.AllRequestApplication;
import com.dalrevex.gbapp.network.MessageInfo;
import com.dalrevex.gbapp.network.NetworkConfig;
import com.dalrevex.gbapp.network.RetrofitCallback;

import java.util.Map;

import retrofit2.Call;

/**
 * Sends each request through AllRequestApplication and hands the result to the view on the main
 * thread: 2xx to doAfterRequestSuccess, 401 to enterLoginPageActivity, anything else to
 * doAfterRequestFail.
 */
public class ModeImp implements BaseModel {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Call<String> call;

    /**
     * Call this on the main thread when showLoading is true, because the progress dialog is shown
     * directly here before the request is queued.
     */
    @Override
    public void initCallData(String api, BaseModeToView baseModeToView, String token, boolean showLoading, MessageInfo... infos) {
        if (showLoading) {
            baseModeToView.showProgressDialog();
        }
        // Only the latest call is stored, so a second request replaces the reference and
        // callCancel then stops only that one.
        call = AllRequestApplication.getInstance().backCall(token, api, infos);
        call.enqueue(new RetrofitCallback<String>() {
            @Override
            public void onSuccess(Map<String, Object> value) {
                // The body string is read from the success map under NetworkConfig.dataKey.
                mainHandler.post(() -> baseModeToView.doAfterRequestSuccess(api, (String) value.get(NetworkConfig.dataKey)));
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 401) {
                    mainHandler.post(baseModeToView::enterLoginPageActivity);
                } else {
                    // The int code is boxed into the Object result; for a 500, the view gets
                    // Integer 500 along with msg.
                    mainHandler.post(() -> baseModeToView.doAfterRequestFail(api, code, msg));
                }
            }

            @Override
            public void onThrowable(Throwable t) {
                // The Throwable itself is passed as the result, and its message may be null.
                mainHandler.post(() -> baseModeToView.doAfterRequestFail(api, t, t.getMessage()));
            }

            @Override
            public void onFinish() {
                // Dismisses only when the dialog was shown, so show and dismiss stay paired.
                if (showLoading) {
                    mainHandler.post(baseModeToView::dismissProgressDialog);
                }
            }
        });
    }

    @Override
    public void callCancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
