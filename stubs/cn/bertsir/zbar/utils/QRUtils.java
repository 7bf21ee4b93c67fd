/*
 * Stand-in for the QR scanner library's picture decoder (cn.bertsir.zbar), which no registry serves:
 * finds every QR code in a picture with ZXing.
 */
package cn.bertsir.zbar.utils;

import android.graphics.Bitmap;

import cn.bertsir.zbar.Qr;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QRUtils {

    private static final QRUtils instance = new QRUtils();

    public static QRUtils getInstance() {
        return instance;
    }

    /**
     * Every QR code in the picture, bounded by its corner markers, in picture pixels
     */
    public List<Qr.ShowQrCodeInfo> backPicQrCodeInfo(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        List<Qr.ShowQrCodeInfo> codes = new ArrayList<>();
        try {
            for (Result result : new QRCodeMultiReader().decodeMultiple(binaryBitmap,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))) {
                float minX = Float.MAX_VALUE, maxX = 0, minY = Float.MAX_VALUE, maxY = 0;
                for (ResultPoint point : result.getResultPoints()) {
                    minX = Math.min(minX, point.getX());
                    maxX = Math.max(maxX, point.getX());
                    minY = Math.min(minY, point.getY());
                    maxY = Math.max(maxY, point.getY());
                }
                codes.add(new Qr.ShowQrCodeInfo(minX, maxX, minY, maxY, result.getText()));
            }
        } catch (NotFoundException e) {
            // no QR code in the picture
        }
        return codes;
    }
}
