/*
 * Kinds of ad; SplashAdUtil.isRestrictedType treats every constant except SPLASH as restricted.
 */
package com.qq.e.comm.plugin.ad;

public enum AdType {
    SPLASH,
    BANNER
}
