/*
 * White, single-line tip text that can be set three ways: as given, as three pieces joined in
 * order, or as a plain string.
 */
package com.qq.e.comm.plugin.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * The white text of a TipBarLayout.
 */
public class TipTextView extends TextView {

    public TipTextView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setSingleLine();
    }

    public void showText(CharSequence text) {
        setText(text);
    }

    public void showTextParts(CharSequence left, CharSequence center, CharSequence right) {
        // concat keeps each piece's spans; "Ad", " · " and "more" show as "Ad · more".
        setText(TextUtils.concat(left, center, right));
    }

    public void showPlainText(String text) {
        setText(text, BufferType.NORMAL);
    }
}
