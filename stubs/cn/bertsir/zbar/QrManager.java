/*
 * Stand-in for the QR scanner library's camera scanner (cn.bertsir.zbar), which no registry serves;
 * the camera is a device. startScan keeps the callback; a camera frame handed to onFrame is decoded
 * with the same reader as QRUtils (ZXing), and the first code's text goes to onScanSuccess.
 */
package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.bertsir.zbar.utils.QRUtils;

import java.util.List;

public class QrManager {

    private static final QrManager instance = new QrManager();

    private QrConfig config;
    private OnScanResultCallback callback;

    public static QrManager getInstance() {
        return instance;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        this.callback = callback;
    }

    /**
     * A camera frame; returns whether it held a QR code (the scan then ends)
     */
    public boolean onFrame(Bitmap frame) {
        List<Qr.ShowQrCodeInfo> codes = QRUtils.getInstance().backPicQrCodeInfo(frame);
        if (callback == null || codes.isEmpty()) {
            return false;
        }
        OnScanResultCallback done = callback;
        callback = null;
        done.onScanSuccess(new Qr.ScanResult(codes.get(0).getQrCodeData()));
        return true;
    }

    public interface OnScanResultCallback {
        void onScanSuccess(Qr.ScanResult result);

        void openAlbum();
    }
}
