/*
 * Shows the agreement prompt on top of AppHintDialog, with a tappable link inside the body text.
 * Tapping the link reports AppConfig.AgreementCode through onDialogItemClicked, while the two
 * buttons report through the left and right callbacks.
 */
package com.dalrevex.gbapp.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalrevex.gbapp.base.AppConfig;

/**
 * 用户协议：不同意（左）、同意（右）；点协议链接回调 onDialogItemClicked(AppConfig.AgreementCode)
 */
public class AgreementDialog extends AppHintDialog {

    private static final String LINK = "《用户协议与隐私政策》";

    private AgreementDialog(Context context, InfoDialogListener listener) {
        super(context, "用户协议与隐私政策", backBody(listener), "不同意", "同意", true, true, listener);
        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the link text
        // would not react.
        bodyTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The back key and taps outside cannot close it, so the user has to pick one of the two
        // buttons.
        setCancelable(false);
    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists.
     */
    private static CharSequence backBody(InfoDialogListener listener) {
        SpannableString body = new SpannableString("欢迎使用本应用！请您仔细阅读" + LINK
                + "，点击“同意”即表示您已阅读并同意全部条款。");
        // The text before LINK is 14 characters and LINK is 11, so start is 14 and the span covers
        // 14 to 25. indexOf always finds LINK because it was concatenated in just above.
        int start = body.toString().indexOf(LINK);
        body.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onDialogItemClicked(AppConfig.AgreementCode);
            }
        }, start, start + LINK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return body;
    }

    public static class Builder {
        private InfoDialogListener listener;

        public Builder setInfoDialogListener(InfoDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public AgreementDialog build(Context context) {
            return new AgreementDialog(context, listener);
        }
    }
}
