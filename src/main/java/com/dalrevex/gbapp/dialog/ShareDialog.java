/*
 * A two-button share prompt built on AppHintDialog with no body text. The left button reports
 * through onLeftButtonClicked and the right through onRightButtonClicked, and neither closes the
 * dialog by itself.
 */
package com.dalrevex.gbapp.dialog;

import android.content.Context;

/**
 * 分享面板：微信好友（左）、朋友圈（右）
 */
public class ShareDialog extends AppHintDialog {

    private ShareDialog(Context context, InfoDialogListener listener) {
        super(context, "分享", null, "微信好友", "朋友圈", true, true, listener);
    }

    public static class Builder {
        private InfoDialogListener listener;

        public Builder setOnClickDialog(InfoDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareDialog build(Context context) {
            return new ShareDialog(context, listener);
        }
    }
}
