/*
 * Builds a vertical stack of equal-height text rows in code, one per string, and reports a tap on
 * row i as onDialogItemClicked(i). The listener is a field read at tap time and filled in by the
 * Builder or a subclass, so it can be set after construction as long as it is set before any tap.
 */
package com.dalrevex.gbapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.gbapp.R;

import java.util.List;

/**
 * 竖排选项列表，点第 i 项回调 onDialogItemClicked(i)
 */
public class VerticalListDialog extends Dialog {

    protected InfoDialogListener listener;

    protected VerticalListDialog(Context context, List<String> list) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The grey background shows through the 1-pixel top margins between the white rows, and
        // that is what draws the dividers.
        layout.setBackgroundColor(context.getResources().getColor(R.color.color_cccccc));
        // Converts 48 dp to pixels, truncating any fraction; at density 3.0 each row is 144 px
        // tall.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            // The lambda needs a final copy of i, so each row keeps its own position.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(list.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextColor(context.getResources().getColor(R.color.color_333333));
            item.setBackgroundColor(context.getResources().getColor(R.color.white));
            item.setOnClickListener(v -> listener.onDialogItemClicked(position));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // The first row gets no margin, so no line appears above it; three rows give two
            // divider lines.
            params.topMargin = i == 0 ? 0 : 1;
            layout.addView(item, params);
        }
        setContentView(layout);
    }

    public static class Builder {
        private List<String> list;
        private InfoDialogListener listener;

        public Builder setList(List<String> list) {
            this.list = list;
            return this;
        }

        public Builder setInfoDialogListener(InfoDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public VerticalListDialog build(Context context) {
            // The list must be set first, because a null list fails at the size() call in the
            // constructor.
            VerticalListDialog dialog = new VerticalListDialog(context, list);
            dialog.listener = listener;
            return dialog;
        }
    }
}
