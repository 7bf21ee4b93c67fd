/*
 * Application entry point that turns off night mode, initialises the preference helper with the
 * application context, starts crash reporting and sets log output from AppConfig.isDebugApp. It
 * also holds the bottom-bar list that GuideActivity stores through getInstance().
 */
package com.dalrevex.gbapp;

import android.app.Application;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.tencent.bugly.crashreport.CrashReport;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class GBApplication extends Application {
    public static String AppRunEnvironment = "release";
    static GBApplication gbApplication;
    private List<ShowBottomBarInfo> showBottomBarInfoList;

    /**
     * Returns the object stored by onCreate, or constructs a plain GBApplication if none is stored
     * yet; the bottom-bar list lives on whichever object this returns.
     */
    public static GBApplication getInstance() {
        if (gbApplication == null) {
            gbApplication = new GBApplication();
        }
        return gbApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static field receives a newly constructed object rather than this running
        // Application, so state set through getInstance() is held on that object.
        gbApplication = new GBApplication();
        //关闭暗黑模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        PreferenceUtil.getInstance(getApplicationContext());
        //初始化腾讯bugly
        initTxBugLy();
        //日志显示
        LogUtil.setLogDebug(AppConfig.isDebugApp);
    }

    //初始化腾讯bugly
    private void initTxBugLy() {
        // Crash reporting starts with the configured app id and its debug flag set to false.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID",
                false);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; trim strips surrounding characters up to
     * U+0020, including the NUL bytes that end cmdline entries. Any failure is printed and returns
     * null, and the reader is closed in finally on both paths.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public List<ShowBottomBarInfo> getShowBottomBarInfoList() {
        return showBottomBarInfoList;
    }

    public void setShowBottomBarInfoList(List<ShowBottomBarInfo> showBottomBarInfoList) {
        this.showBottomBarInfoList = showBottomBarInfoList;
    }
}
