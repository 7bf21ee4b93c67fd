package com.dalrevex.gbapp.toolboxlibrary;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：从 executeTime 起每 interval 毫秒减一并通知，减到 endFlag 时结束
 */
public class CutDownTimeUtil {

    private final int executeTime;
    private final long interval;
    private final String endFlag;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CutDownListener cutDownListener;
    private int currentTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            currentTime--;
            if (cutDownListener != null) {
                cutDownListener.onCutDowning(currentTime);
            }
            if (endFlag.equals(String.valueOf(currentTime))) {
                stopCutDown();
                if (cutDownListener != null) {
                    cutDownListener.onFinish();
                }
            } else {
                handler.postDelayed(this, interval);
            }
        }
    };

    public CutDownTimeUtil(int executeTime, long interval, String endFlag) {
        this.executeTime = executeTime;
        this.interval = interval;
        this.endFlag = endFlag;
    }

    public void setCutDownListener(CutDownListener cutDownListener) {
        this.cutDownListener = cutDownListener;
    }

    /**
     * 从头开始
     */
    public void startCutDown() {
        stopCutDown();
        currentTime = executeTime;
        handler.postDelayed(tick, interval);
    }

    public void stopCutDown() {
        handler.removeCallbacks(tick);
    }

    public interface CutDownListener {
        void onCutDowning(int executeTime);

        void onFinish();
    }
}
