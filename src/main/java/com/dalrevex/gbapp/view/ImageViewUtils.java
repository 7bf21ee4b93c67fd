package com.dalrevex.gbapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * 显示网络图片（后台下载）或本地图片文件
 */
public class ImageViewUtils {

    private static final ImageViewUtils instance = new ImageViewUtils();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ImageViewUtils getInstance() {
        return instance;
    }

    /**
     * 只显示最后一次要求的图片：先到的旧图不会盖住新图
     */
    public void showUrlImg(Context context, String urlOrPath, ImageView imageView) {
        imageView.setTag(urlOrPath);
        if (StringUtils.isStringToNUll(urlOrPath)) {
            imageView.setImageDrawable(null);
        } else if (urlOrPath.startsWith("http")) {
            new Thread(() -> {
                Bitmap bitmap = null;
                try (InputStream in = new URL(urlOrPath).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    LogUtil.showLog("showUrlImg " + urlOrPath, e.getMessage());
                }
                Bitmap loaded = bitmap;
                handler.post(() -> {
                    if (loaded != null && urlOrPath.equals(imageView.getTag())) {
                        imageView.setImageBitmap(loaded);
                    }
                });
            }).start();
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeFile(urlOrPath));
        }
    }
}
