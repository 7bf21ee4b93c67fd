/*
 * Stand-in for the QR scanner library's scan settings (cn.bertsir.zbar), which no registry serves.
 * It keeps what the app sets; the stand-in scanner (QrManager) has no screen to apply it to.
 */
package cn.bertsir.zbar;

public class QrConfig {

    String desText;
    boolean showDes;
    boolean showLight;
    boolean showAlbum;
    boolean needCrop;
    boolean onlyCenter;
    int cornerColor;
    int lineColor;
    boolean looperScan;

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder setDesText(String desText) {
            config.desText = desText;
            return this;
        }

        public Builder setShowDes(boolean showDes) {
            config.showDes = showDes;
            return this;
        }

        public Builder setShowLight(boolean showLight) {
            config.showLight = showLight;
            return this;
        }

        public Builder setShowAlbum(boolean showAlbum) {
            config.showAlbum = showAlbum;
            return this;
        }

        public Builder setNeedCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder setIsOnlyCenter(boolean onlyCenter) {
            config.onlyCenter = onlyCenter;
            return this;
        }

        public Builder setCornerColor(int cornerColor) {
            config.cornerColor = cornerColor;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            config.lineColor = lineColor;
            return this;
        }

        public Builder setLooperScan(boolean looperScan) {
            config.looperScan = looperScan;
            return this;
        }

        public QrConfig create() {
            return config;
        }
    }
}
