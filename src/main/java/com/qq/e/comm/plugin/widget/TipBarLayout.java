/*
 * Pill-shaped tip bar: a horizontal LinearLayout with a translucent dark fill, a 2 dp translucent
 * white border and rounded corners. It holds a TipTextView, created at construction, and an
 * optional 16 dp icon. The setText variants only forward to the TipTextView. getIconView creates
 * the icon the first time it is called and inserts it at index 0, so it sits before the text.
 */
package com.qq.e.comm.plugin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.e.comm.plugin.util.DisplayUtil;

public class TipBarLayout extends LinearLayout {

    private ImageView iconView;
    private TipTextView textView;

    public TipBarLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        // The 6.5 dp vertical padding is converted as a float and then truncated by the int cast.
        setPadding(DisplayUtil.dpToPx(getContext(), 10),
                (int) DisplayUtil.dpToPxFloat(getContext(), 6.5f),
                DisplayUtil.dpToPx(getContext(), 10),
                (int) DisplayUtil.dpToPxFloat(getContext(), 6.5f));
        int borderWidth = DisplayUtil.dpToPx(getContext(), 2);
        int borderColor = Color.parseColor("#48FFFFFF");
        int backgroundColor = Color.parseColor("#80000000");

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setStroke(borderWidth, borderColor);
        // The corner radius is 54 raw pixels, not converted from dp like the other sizes, so its
        // look varies with screen density.
        gradientDrawable.setCornerRadius(54);

        setBackgroundDrawable(gradientDrawable);
        textView = new TipTextView(context);
        addView(textView);
    }

    public TipTextView getTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.showText(text);
    }

    public void setTextParts(CharSequence left, CharSequence center, CharSequence right) {
        textView.showTextParts(left, center, right);
    }

    public void setPlainText(String text) {
        textView.showPlainText(text);
    }

    public ImageView getIconView() {
        // The icon is created only once. Later calls return the same view, and the 4 dp right
        // margin keeps it apart from the text.
        if (iconView == null) {
            iconView = new ImageView(getContext());
            int size = DisplayUtil.dpToPx(getContext(), 16);
            LayoutParams layoutParams = new LayoutParams(size, size);
            layoutParams.rightMargin = DisplayUtil.dpToPx(getContext(), 4);
            iconView.setLayoutParams(layoutParams);
            addView(iconView, 0);
        }

        return iconView;
    }

}
