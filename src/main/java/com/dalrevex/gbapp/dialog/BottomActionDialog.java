/*
 * A three-item action list built on VerticalListDialog. Taps report positions 0, 1 and 2 in list
 * order, and isCancel decides whether the back key or a tap outside closes it.
 */
package com.dalrevex.gbapp.dialog;

import android.content.Context;

import java.util.Arrays;

/**
 * 网页操作面板：0 刷新，1 分享到朋友圈，2 微信朋友
 */
public class BottomActionDialog extends VerticalListDialog {

    public BottomActionDialog(Context context, boolean isCancel) {
        super(context, Arrays.asList("刷新", "分享到朋友圈", "微信朋友"));
        setCancelable(isCancel);
    }

    /**
     * Set this before the user can tap, since each row calls the listener directly.
     */
    public void setOnClickDialog(InfoDialogListener listener) {
        this.listener = listener;
    }
}
