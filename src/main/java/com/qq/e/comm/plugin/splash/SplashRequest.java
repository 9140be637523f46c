/*
 * Describes one splash request. Everything except skipMode and customSkipView is fixed in the
 * constructor and read through getters. DefaultSkipView and SplashSkipView take their Context from
 * the request.
 */
package com.qq.e.comm.plugin.splash;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.model.BaseAdInfo;

/**
 * One splash ad request: the ad, its type and how the host asked for it.
 */
public class SplashRequest {
    /**
     * Public and mutable, unlike the other fields; the constructor leaves skipMode at 0 and
     * customSkipView at null.
     */
    public int skipMode;
    public View customSkipView;
    private final Context context;
    private final BaseAdInfo adInfo;
    private final AdType adType;
    private final boolean hotStart;
    private final boolean fullScreen;
    private final int skipDelay;

    public SplashRequest(Context context, BaseAdInfo adInfo, AdType adType, boolean hotStart,
                         boolean fullScreen, int skipDelay) {
        this.context = context;
        this.adInfo = adInfo;
        this.adType = adType;
        this.hotStart = hotStart;
        this.fullScreen = fullScreen;
        this.skipDelay = skipDelay;
    }

    public Context getContext() {
        return context;
    }

    public BaseAdInfo getAdInfo() {
        return adInfo;
    }

    public AdType getAdType() {
        return adType;
    }

    public boolean isHotStart() {
        return hotStart;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public int getSkipDelay() {
        return skipDelay;
    }
}
