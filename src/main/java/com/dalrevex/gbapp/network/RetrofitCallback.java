/*
 * Adapts Retrofit's Callback into four hooks. A successful HTTP response becomes a map of request
 * URL and body for onSuccess, and a non-2xx response becomes onFailure with its status code and
 * error text. A transport error goes to onThrowable, and onFinish runs after each of these.
 */
package com.dalrevex.gbapp.network;

import com.dalrevex.gbapp.toolboxlibrary.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback<M> implements Callback<M> {

    @Override
    public void onResponse(Call<M> call, Response<M> response) {
        // This reads the URL of the request actually sent from the raw response, so it reflects
        // the host and query that were really used.
        String data = response.raw().request().url().toString();
        LogUtil.showLog("onResponse",response.toString());
        if (response.isSuccessful()) {
            // The map carries two entries, keyed by NetworkConfig.requestUrl and
            // NetworkConfig.dataKey.
            Map<String,Object> value = new HashMap<String, Object>();
            value.put(NetworkConfig.requestUrl,data);
            value.put(NetworkConfig.dataKey,response.body());
            onSuccess(value);
        } else {
            String msg;
            try {
                // Reading the error body can throw IOException, in which case the exception
                // message is reported instead.
                msg = response.errorBody().string();
            } catch (IOException e) {
                msg = e.getMessage();
            }
            onFailure(response.code(),msg);
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<M> call, Throwable t) {
        LogUtil.showLog("onFailure",t.toString());
        // No status code exists here, so the error goes to onThrowable rather than the code-based
        // onFailure.
        onThrowable(t);
        onFinish();
    }

    public abstract void onSuccess(Map<String,Object> value);

    public abstract void onFailure(int code, String msg);

    public abstract void onThrowable(Throwable t);

    public abstract void onFinish();

}
