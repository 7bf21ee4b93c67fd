/*
 * Converts bitmaps and image resources into compressed bytes held in memory.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] Bitmap2Bytes(Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality runs from 0 to 100 and is ignored for lossless PNG.
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /**
     * 图片资源转为 PNG 字节（分享缩略图）
     */
    public static byte[] imgResToByte(Context context, int resId) {
        // decodeResource returns null for a resource it cannot decode, and the compress call then
        // fails with NullPointerException.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return Bitmap2Bytes(bitmap, 100, Bitmap.CompressFormat.PNG);
    }
}
