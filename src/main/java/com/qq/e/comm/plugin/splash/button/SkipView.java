/*
 * A skip control exposes its view, and the nested listener hears the skip click.
 */
package com.qq.e.comm.plugin.splash.button;

import android.view.View;

public interface SkipView {
    View getView();

    interface SkipViewListener {
        void onSkipClicked();
    }
}
