/*
 * Downloads a URL on a new thread into the app's private files directory and reports back on the
 * main thread. download shows an optional horizontal progress dialog, streams the body to the file
 * and posts percentage updates. It then posts one final step that closes the dialog and either
 * records the path and calls onDownloadFinish or shows a failure toast. The dialog is built on the
 * calling thread, so downloads with a title must start on the main thread, and getDownLoadFilePath
 * has a value only once a download has succeeded.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到应用目录，完成后在主线程回调；title 不为空时显示下载进度
 */
public class AppFileDownload {

    private final Context context;
    private final String title;
    /**
     * Posts run in order, so the final step always runs after every progress update.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDownloadFinish onDownloadFinish;
    /**
     * Null until a download succeeds; a failed download leaves the previous value in place.
     */
    private String downLoadFilePath;
    private ProgressDialog progressDialog;

    public AppFileDownload(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public void setOnDownloadFinish(OnDownloadFinish onDownloadFinish) {
        this.onDownloadFinish = onDownloadFinish;
    }

    public String getDownLoadFilePath() {
        return downLoadFilePath;
    }

    /**
     * 安装包存为 files/apk/{appName}.apk
     */
    public void downloadApk(String url, String appName) {
        download(url, new File(new File(context.getFilesDir(), "apk"), appName + ".apk"));
    }

    /**
     * 存为 files/{dirName}/{链接里的文件名}
     */
    public void downFile(String url, String dirName) {
        String name = Uri.parse(url).getLastPathSegment();
        // getLastPathSegment is null or empty for URLs without a path, so the file is then named
        // file_ followed by the current time in milliseconds.
        download(url, new File(new File(context.getFilesDir(), dirName), StringUtils.isStringToNUll(name) ? "file_" + System.currentTimeMillis() : name));
    }

    private void download(String url, File file) {
        // A null or empty title means a silent download with no dialog.
        if (!StringUtils.isStringToNUll(title)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(title);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        new Thread(() -> {
            boolean success = false;
            try {
                // Creates the target directory when it is missing; the result is ignored, so any
                // failure shows up when the file is opened.
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length, which turns off the progress updates
                // below.
                int length = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // done is a long so that done * 100 cannot overflow; as an int it would wrap
                    // past about 21 MB.
                    long done = 0;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (length > 0) {
                            // For example, 50000 of 200000 bytes gives 25.
                            int percent = (int) (done * 100 / length);
                            handler.post(() -> {
                                // Checked because the dialog is null when no title was given.
                                if (progressDialog != null) progressDialog.setProgress(percent);
                            });
                        }
                    }
                }
                success = true;
            } catch (Exception e) {
                LogUtil.showLog("download " + url, e.getMessage());
            }
            // An effectively final copy, which the lambda needs.
            boolean finished = success;
            handler.post(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (finished) {
                    // The path is stored before onFinish runs, so the callback can read it through
                    // getDownLoadFilePath.
                    downLoadFilePath = file.getAbsolutePath();
                    if (onDownloadFinish != null) onDownloadFinish.onFinish();
                } else {
                    LogUtil.showToast(context, "下载失败");
                }
            });
        }).start();
    }

    public interface OnDownloadFinish {
        void onFinish();
    }
}
