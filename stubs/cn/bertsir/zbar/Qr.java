/*
 * Stand-in for the QR scanner library's result types (cn.bertsir.zbar), which no registry serves.
 */
package cn.bertsir.zbar;

public class Qr {

    /**
     * What the scanner read
     */
    public static class ScanResult {
        private final String content;

        public ScanResult(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * One QR code found in a picture: its bounds in picture pixels and its text
     */
    public static class ShowQrCodeInfo {
        private final float xStartLocation;
        private final float xEndLocation;
        private final float yStartLocation;
        private final float yEndLocation;
        private final String qrCodeData;

        public ShowQrCodeInfo(float xStartLocation, float xEndLocation, float yStartLocation, float yEndLocation, String qrCodeData) {
            this.xStartLocation = xStartLocation;
            this.xEndLocation = xEndLocation;
            this.yStartLocation = yStartLocation;
            this.yEndLocation = yEndLocation;
            this.qrCodeData = qrCodeData;
        }

        public float getxStartLocation() {
            return xStartLocation;
        }

        public float getxEndLocation() {
            return xEndLocation;
        }

        public float getyStartLocation() {
            return yStartLocation;
        }

        public float getyEndLocation() {
            return yEndLocation;
        }

        public String getQrCodeData() {
            return qrCodeData;
        }
    }
}
