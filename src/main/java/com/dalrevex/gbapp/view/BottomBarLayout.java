package com.dalrevex.gbapp.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 底部栏的一项：图标在上，名称在下。点击时回调 ButtonItemClick 自己的下标
 */
public class BottomBarLayout extends LinearLayout {

    private final ImageView iconIv;
    private final TextView nameTv;
    private ButtonItemClick buttonItemClick;
    private int index;
    /*[默认颜色, 选中颜色]*/
    private List<Integer> colors;
    /*[选中图标, 默认图标]*/
    private List<Object> imgs;

    public BottomBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int iconSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        iconIv = new ImageView(context);
        addView(iconIv, new LayoutParams(iconSize, iconSize));
        nameTv = new TextView(context);
        nameTv.setTextSize(11);
        addView(nameTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (buttonItemClick != null) {
                buttonItemClick.onItemClick(index);
            }
        });
    }

    public void setButtonItemClick(ButtonItemClick buttonItemClick) {
        this.buttonItemClick = buttonItemClick;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShowDataText(String text, List<Integer> colors, List<Object> imgs) {
        nameTv.setText(text);
        this.colors = colors;
        this.imgs = imgs;
    }

    /**
     * 按是否选中显示颜色与图标
     */
    public void setItemClickable(boolean selected) {
        nameTv.setTextColor(colors.get(selected ? 1 : 0));
        Object img = imgs.get(selected ? 0 : 1);
        ImageViewUtils.getInstance().showUrlImg(getContext(), img == null ? null : img.toString(), iconIv);
    }

    public interface ButtonItemClick {
        void onItemClick(int index);
    }
}
