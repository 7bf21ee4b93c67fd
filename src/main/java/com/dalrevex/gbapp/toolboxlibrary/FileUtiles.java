package com.dalrevex.gbapp.toolboxlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件：都存在应用自己的目录（files/pic）里
 */
public class FileUtiles {

    /**
     * 新图片文件的路径：files/pic/{name}_{时间}.jpg
     */
    public static String creatPicUrl(Context context, String name) {
        File dir = new File(context.getFilesDir(), "pic");
        dir.mkdirs();
        return new File(dir, name + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Android 7.0 起拍照文件经 FileProvider 共享，文件所在目录须先存在
     */
    public static boolean isAndroidQFileExists(Context context, String path) {
        File parent = new File(path).getParentFile();
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M && parent != null && !parent.exists();
    }

    /**
     * 按 inSampleSize 缩小 filePath 的图片，JPEG 写到 savePath；读不出图片时返回 filePath
     *
     * @param type "1" 拍照（覆盖原图），"0" 相册（另存，不动原图）
     */
    public static String compress(Context context, String savePath, String filePath, int inSampleSize, String type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            LogUtil.showLog("compress 读不出图片 type " + type, filePath);
            return filePath;
        }
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return savePath;
        } catch (IOException e) {
            LogUtil.showLog("compress", e.getMessage());
            return filePath;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * 相册返回的图片路径
     */
    public static String backChooseFile(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        return new ChooseFileUtils().getPath(activity, data.getData());
    }

    public static Bitmap backFileToBitMap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * 让媒体库收录图片，相册里即可看到
     */
    public static void refreshSystemImg(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/*"}, null);
    }
}
