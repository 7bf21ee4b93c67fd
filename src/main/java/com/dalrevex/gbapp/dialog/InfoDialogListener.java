/*
 * Callback contract shared by the hint, share, agreement and list dialogs in this package.
 */
package com.dalrevex.gbapp.dialog;

/**
 * 弹窗点击回调
 */
public interface InfoDialogListener {

    void onLeftButtonClicked();

    void onRightButtonClicked();

    void onDialogItemClicked(int position);
}
