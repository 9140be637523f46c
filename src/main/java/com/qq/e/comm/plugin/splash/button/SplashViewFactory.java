/*
 * Builds the views and layout parameters for a splash ad screen: the bottom ad-label bar, where
 * the skip button and ad icon sit, a close button, a floating ad label, a small icon, and the skip
 * view for a request. Every method is static and the class holds no fields, so each call creates
 * fresh views or params. createSplashView picks between SplashSkipView and DefaultSkipView. It
 * decides by calling shouldShowSkipButton, which checks request flags, the ad type and a
 * per-placement setting.
 */
package com.qq.e.comm.plugin.splash.button;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.ad.AdViewConfig;
import com.qq.e.comm.plugin.config.ConfigManager;
import com.qq.e.comm.plugin.model.BaseAdInfo;
import com.qq.e.comm.plugin.splash.SplashAdUtil;
import com.qq.e.comm.plugin.splash.SplashRequest;
import com.qq.e.comm.plugin.util.BitmapUtil;
import com.qq.e.comm.plugin.util.DimensionUtil;
import com.qq.e.comm.plugin.widget.FloatAdView;

public class SplashViewFactory {

    /**
     * Returns the bar params as the first item and the label params as the second. The bar fills
     * the width at a fixed height at the bottom, and the label is inset inside it.
     */
    static Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams> createBottomLayoutParams(boolean hasSkipView) {
        FrameLayout.LayoutParams adLabelBarLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, SplashSizes.BAR_HEIGHT);
        adLabelBarLayoutParams.gravity = Gravity.BOTTOM;

        FrameLayout.LayoutParams adLabelLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        adLabelLayoutParams.gravity = Gravity.BOTTOM;
        adLabelLayoutParams.leftMargin = SplashSizes.MARGIN;
        adLabelLayoutParams.bottomMargin = SplashSizes.MARGIN;
        // With a skip view, the right margin leaves room for the icon and the margins on both of
        // its sides. For example, with MARGIN m and ICON_WIDTH w it is 2m + w instead of m, so the
        // label ends before the icon.
        adLabelLayoutParams.rightMargin = hasSkipView ? 2 * SplashSizes.MARGIN + SplashSizes.ICON_WIDTH : SplashSizes.MARGIN;
        return new Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams>(adLabelBarLayoutParams,
                adLabelLayoutParams);
    }

    /**
     * Returns the skip-button params first and the ad-icon params second. The first item is null
     * whenever isSkipAdBottom is false, though its gravity and margins are still computed.
     */
    static Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams> createAdaptiveLayoutParams(
            boolean isSkipAdBottom,
            boolean effective, int shakeMode, boolean isEffectiveSkip, AdViewConfig.Margins margins, boolean isOkSpace) {
        int skipAdIconMargin = SplashSizes.MARGIN;

        LayoutParams adIconLayoutParams = new LayoutParams(
                SplashSizes.ICON_WIDTH, SplashSizes.ICON_HEIGHT);
        adIconLayoutParams.setMargins(skipAdIconMargin, skipAdIconMargin, skipAdIconMargin, skipAdIconMargin);
        int layoutMargin = SplashSizes.MARGIN;
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each configured margin is subtracted from the default MARGIN. A configured margin larger
        // than MARGIN therefore gives a negative margin, which pushes the view toward that edge.
        layoutParams.setMargins(layoutMargin - margins.left, layoutMargin - margins.top,
                layoutMargin - margins.right, layoutMargin - margins.bottom);

        // Branch order decides placement. If effective is true or shakeMode is 0 or 1, this branch
        // wins even when the later conditions also hold. For example, effective false, shakeMode 3
        // and isSkipAdBottom true skips the first two branches and reaches the bottom-end case.
        if (effective || shakeMode == 0 || shakeMode == 1) {
            layoutParams.gravity = Gravity.END | Gravity.TOP;
            adIconLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            layoutParams.topMargin += (isEffectiveSkip ? SplashSizes.EFFECTIVE_SKIP_OFFSET : 0);
        } else if (shakeMode == 2 || !isSkipAdBottom) {
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            adIconLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            layoutParams.topMargin += (isEffectiveSkip ? SplashSizes.EFFECTIVE_SKIP_OFFSET : 0);
        } else {
            // This is the only branch that puts the icon at the top start, opposite the skip area
            // at the bottom end.
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            adIconLayoutParams.gravity = Gravity.START | Gravity.TOP;
            // At the bottom, the offsets add up. With both flags set, the bottom margin is MARGIN
            // minus margins.bottom, plus EFFECTIVE_SKIP_OFFSET, plus OK_SPACE_HEIGHT.
            layoutParams.bottomMargin += (isEffectiveSkip ? SplashSizes.EFFECTIVE_SKIP_OFFSET : 0)
                    + (isOkSpace ? SplashSizes.OK_SPACE_HEIGHT : 0);
        }

        return new Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams>(
                isSkipAdBottom ? layoutParams : null,
                adIconLayoutParams);
    }

    /**
     * Creates an ImageView with id 4, drawn from an embedded base64 PNG, and uses the caller's
     * listener for clicks.
     */
    static View createCloseButton(Context context, View.OnClickListener onClickListener) {
        ImageView closeBtn = new ImageView(context);
        closeBtn.setId(4);
        closeBtn.setImageBitmap(BitmapUtil.decodeBase64(
                "iVBORw0KGgoAAAANSUhEUgAAAFQAAAAgCAMAAAC7Bq8kAAABU1BMVEX////TLy/dX1/wubn66en++vr76urzxsbid3fTMDDzyMj////65ubplZXVOTnhc3P++Pjpl5fdXl7eYmLokpL66Oj32dnjfHzVODjUMTHfamr0ysr99PT++fn43d3okZHUMjLbVVXywMD77Oz0zMzkgYH0ycn32trlg4PXQ0P65+fkgID//v7xv7/UNDT76+v+/Pzxu7vkf3/9+Pj88fHroaHcXFz88/PcWVnzxcXaUlLcW1v88vLVNzfspKT//f3ZS0vfZmbqmprso6PWPz/21tbroqLZTEzeZWX43t7319fkfn7idnblgoLYRUXvtLTnjo7njY3WPj7gbW321dXmiIjhcnLplpbeYWHzxMTga2vWOzvmiorlhITaUFD55OTyw8PywcH99fX54uLTMTHkfX3WPDzdYGDwurr++/vieHjgbGzok5PUMzPtqqrvs7PZSkpUVVHqAAAAAXRSTlMAQObYZgAAAXBJREFUSMft1ts3AlEUBvA2xpg+RJRKERVKTCoUUbmkXHMNieR+9/8/mWaKvE0589BavpeZ2Q+/NWefM2u2TieHGEX3E1ZkLcvSrKpsTUVlbcqqFih7U1KbHW1pbePa+Q6B9OhkhXZBSTdD1AD09Br7+k0sUTMwUL5arBXUNmh3DA07iUZGXZzL7SmXxuyO8Qn1qBfwCZV7GZ30y82YomkRATGAGaKgH6EwMKsanQN4qkEt8xAj3ihgWwAiZF00kCUGfklYRjxRBxqtRZPAilxdXYtjPRXcIEoDGb1+E9hqdPnbwA7RLrBHWa7ch1S5pGS/0Y36ftNlooPD7BHglUrHde7+iXSkcsbT6pFSenoGnOcvvEQF4FLq6VWCnOliXjVKud+H36M8XQtSY0oicHNLd374xRBwrx6lh0fxSeSfq5/pi7vEZV7fyPJuDnOmj0+plORjnK9YsNaB/i3/qAZo8/xNtRkmtBl7tBnQmI+SX38eNVbDz9aUAAAAAElFTkSuQmCC"));
        closeBtn.setOnClickListener(onClickListener);
        return closeBtn;
    }

    static View createLabelView(FrameLayout mainViewParent, String adDescription, View.OnClickListener onClickListener, boolean hasTopOkSpace) {
        FloatAdView adLabel = new FloatAdView(mainViewParent.getContext(), adDescription);
        // The parent's height is read in pixels and converted to dp before 12 is subtracted. The
        // parent therefore needs a measured height when this runs, or the value comes out
        // negative.
        adLabel.showInGroup(12, DimensionUtil.pxToDp(mainViewParent.getContext(),
                mainViewParent.getHeight()) - 12, mainViewParent);
        // The cast below relies on showInGroup having attached FrameLayout params to the label.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adLabel.getLayoutParams();
        // The lines below override the position from showInGroup, pinning the label bottom-left.
        // Its bottom margin grows by OK_SPACE_HEIGHT when hasTopOkSpace is true.
        params.bottomMargin = SplashSizes.MARGIN;
        params.bottomMargin += hasTopOkSpace ? SplashSizes.OK_SPACE_HEIGHT : 0;
        params.leftMargin = SplashSizes.MARGIN;
        params.topMargin = 0;
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        adLabel.setLayoutParams(params);
        adLabel.setClickListener(onClickListener);
        adLabel.setId(8);
        return adLabel;
    }

    /**
     * Creates a new ImageView from an embedded base64 PNG, with no id or listener set.
     */
    public static ImageView createIconView(Context context) {
        ImageView iconView =
                new ImageView(context);
        iconView.setImageBitmap(
                BitmapUtil.decodeBase64(
                        "iVBORw0KGgoAAAANSUhEUgAAACQAAAAkCAMAAADW3miqAAAABlBMVEX///8eiOVgQFmwAAAAAXRSTlMAQObYZgAAAFVJREFUOMvV1DEKACAMBMHs/z+tWCmo2UJEr54q5C5iDC2xDkMEmTNIFYsY0ysQyiDIFQhlUGaauotyU9W36MWLH/wn974H2+LK6WruBkNOjxuxzRwWOcID7ZEidTcAAAAASUVORK5CYII="));
        return iconView;
    }

    public static SkipView createSplashView(SplashRequest request, SkipView.SkipViewListener skipViewListener) {
        SkipView skipView = null;
        if (shouldShowSkipButton(request)) {
            SplashSkipView splashSkipView = new SplashSkipView(request, skipViewListener);
            // A SplashSkipView whose getView() is null is dropped, so the fallback below is used
            // instead.
            if (splashSkipView.getView() != null) {
                skipView = splashSkipView;
            }
        }
        if (skipView == null) {
            // The method never returns null, because DefaultSkipView covers every case where the
            // custom skip view is not used.
            return new DefaultSkipView(request, skipViewListener);
        }
        return skipView;
    }

    private static boolean shouldShowSkipButton(SplashRequest request) {
        // A null request fails here before any field is read. The button also requires skipMode 0,
        // no custom skip view, and neither a hot start nor full screen.
        boolean should = request != null &&
                request.skipMode == 0 &&
                request.customSkipView == null &&
                !request.isHotStart() &&
                !request.isFullScreen();
        if (!should) {
            return false;
        }

        final BaseAdInfo ad = request.getAdInfo();
        // Video, interactive and restricted ad types are excluded. So is any request with a
        // positive skip delay.
        if (ad == null || SplashAdUtil.isVideoAd(ad) || SplashAdUtil.isInteractiveAd(ad)
                || SplashAdUtil.isRestrictedType(request.getAdType()) || request.getSkipDelay() > 0) {
            return false;
        }

        int settingValue = GDTADManager.getInstance().getSM().getIntegerForPlacement("sksne", ad.getPosId(), 0);
        // values above 1000 are resolved through the config manager
        int resolvedValue = settingValue > 1000
                ? ConfigManager.getInstance().getIntValue(ad.getTraceId(), String.valueOf(settingValue), 0) : settingValue;

        // Only a resolved value of exactly 1 enables the button. The default 0, or any other
        // value, leaves it off.
        return resolvedValue == 1;
    }
}
