package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class LogUtil {

    private static final String TAG = "gbapp";

    private static boolean isLogDebug = false;

    public static void setLogDebug(boolean logDebug) {
        isLogDebug = logDebug;
    }

    public static void showLog(String msg) {
        if (isLogDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void showLog(String tag, Object msg) {
        if (isLogDebug) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    /**
     * 可在任意线程调用（JS 接口在后台线程），提示在主线程显示
     */
    public static void showToast(Context context, String content) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, content, Toast.LENGTH_SHORT).show());
    }
}
