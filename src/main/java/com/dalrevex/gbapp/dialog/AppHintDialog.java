/*
 * Builds a titled message dialog from the dialog_hint layout, with a left and a right button set
 * either by the Builder or by subclasses through the protected constructor. Button taps only call
 * the listener and never dismiss, so the listener decides when the dialog closes. Subclasses reach
 * the body view through bodyTv to add styled text or link handling.
 */
package com.dalrevex.gbapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalrevex.gbapp.R;

/**
 * 标题、内容和左右两个按键的提示框；按键只回调，关闭由调用者决定
 */
public class AppHintDialog extends Dialog {

    /**
     * Exposed to subclasses so they can change how the body behaves after construction, as
     * AgreementDialog does.
     */
    protected final TextView bodyTv;

    protected AppHintDialog(Context context, String title, CharSequence body, String leftData, String rightData,
                            boolean showLeftButton, boolean showButtonLine, InfoDialogListener listener) {
        super(context);
        // This must come before setContentView, because Android refuses window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint);
        ((TextView) findViewById(R.id.dialog_title_tv)).setText(title);
        bodyTv = findViewById(R.id.dialog_body_tv);
        // The body is a CharSequence, so spanned text from subclasses keeps its links and styling.
        bodyTv.setText(body);
        TextView leftTv = findViewById(R.id.dialog_left_tv);
        TextView rightTv = findViewById(R.id.dialog_right_tv);
        leftTv.setText(leftData);
        rightTv.setText(rightData);
        // GONE rather than INVISIBLE, so a hidden left button takes no space and the right button
        // can use the row.
        leftTv.setVisibility(showLeftButton ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_button_line).setVisibility(showButtonLine ? View.VISIBLE : View.GONE);
        // The listener is read at tap time and must be non-null by then, or the first tap fails.
        leftTv.setOnClickListener(v -> listener.onLeftButtonClicked());
        rightTv.setOnClickListener(v -> listener.onRightButtonClicked());
    }

    /**
     * Collects plain-text settings. Both visibility flags default to true, so the dialog shows two
     * buttons and the divider unless told otherwise.
     */
    public static class Builder {
        private String title;
        private String body;
        private String leftData;
        private String rightData;
        private boolean showLeftButton = true;
        private boolean showButtonLine = true;
        private InfoDialogListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setLeftData(String leftData) {
            this.leftData = leftData;
            return this;
        }

        public Builder setRightData(String rightData) {
            this.rightData = rightData;
            return this;
        }

        public Builder setShowLeftButton(boolean showLeftButton) {
            this.showLeftButton = showLeftButton;
            return this;
        }

        public Builder setShowButtonLine(boolean showButtonLine) {
            this.showButtonLine = showButtonLine;
            return this;
        }

        public Builder setOnClickDialog(InfoDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public AppHintDialog build(Context context) {
            return new AppHintDialog(context, title, body, leftData, rightData, showLeftButton, showButtonLine, listener);
        }
    }
}
