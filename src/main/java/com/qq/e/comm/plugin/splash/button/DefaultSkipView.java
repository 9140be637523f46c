/*
 * Builds a white-text skip button from the request's context and routes its clicks to the
 * listener. callOnClick is shared with SplashSkipView, so both skip views notify their listener
 * the same way.
 */
package com.qq.e.comm.plugin.splash.button;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.plugin.splash.SplashRequest;

/**
 * The plain skip button.
 */
class DefaultSkipView implements SkipView {
    private final TextView view;

    /**
     * Each instance creates and owns a fresh TextView, and getView returns that same instance
     * every time.
     */
    DefaultSkipView(SplashRequest request, SkipViewListener listener) {
        view = new TextView(request.getContext());
        view.setText("Skip");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#80000000"));
        callOnClick(view, listener);
    }

    /**
     * Makes a click on the skip view call the listener.
     */
    static void callOnClick(View view, final SkipViewListener listener) {
        // Replaces any click listener already on the view; a null listener fails only when a click
        // arrives.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkipClicked();
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }
}
