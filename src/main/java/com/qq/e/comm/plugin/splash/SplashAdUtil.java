/*
 * Static predicates over an ad and its type, each reading the ad's JSON through BaseAdInfo.
 */
package com.qq.e.comm.plugin.splash;

import android.text.TextUtils;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.model.BaseAdInfo;

public class SplashAdUtil {

    public static boolean isVideoAd(BaseAdInfo ad) {
        // An absent or empty video field means the ad is not a video ad, because getVideo returns
        // "" in that case.
        return !TextUtils.isEmpty(ad.getVideo());
    }

    public static boolean isInteractiveAd(BaseAdInfo ad) {
        return ad.isInteractive();
    }

    /**
     * Every ad type but SPLASH is restricted.
     */
    public static boolean isRestrictedType(AdType adType) {
        // A null type also counts as restricted.
        return adType != AdType.SPLASH;
    }
}
