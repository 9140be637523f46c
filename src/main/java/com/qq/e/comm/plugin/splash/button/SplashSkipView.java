/*
 * Builds a TipBarLayout skip control showing "Skip" and the ad icon, then wires its clicks to the
 * listener through DefaultSkipView.callOnClick.
 */
package com.qq.e.comm.plugin.splash.button;

import android.view.View;

import com.qq.e.comm.plugin.splash.SplashRequest;
import com.qq.e.comm.plugin.widget.TipBarLayout;

/**
 * The skip button as a tip bar with the ad icon.
 */
class SplashSkipView implements SkipView {
    private final TipBarLayout view;

    SplashSkipView(SplashRequest request, SkipViewListener listener) {
        view = new TipBarLayout(request.getContext());
        // Only the drawable is kept; the icon view made by SplashViewFactory is never added to a
        // layout.
        view.getIconView().setImageDrawable(SplashViewFactory.createIconView(request.getContext()).getDrawable());
        view.setText("Skip");
        DefaultSkipView.callOnClick(view, listener);
    }

    @Override
    public View getView() {
        return view;
    }
}
