package com.qq.e.comm.plugin.splash.button;

/**
 * Sizes of the splash views, in px.
 */
class SplashSizes {
    /**
     * Raw px, not scaled by screen density.
     */
    static final int BAR_HEIGHT = 96;
    static final int MARGIN = 24;
    static final int ICON_WIDTH = 36;
    static final int ICON_HEIGHT = 36;
    static final int EFFECTIVE_SKIP_OFFSET = 60;
    static final int OK_SPACE_HEIGHT = 120;
}
