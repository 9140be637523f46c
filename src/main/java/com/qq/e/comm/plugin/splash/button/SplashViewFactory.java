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
import com.qq.e.comm.plugin.splash.button.SkipView;
import com.qq.e.comm.plugin.util.BitmapUtil;
import com.qq.e.comm.plugin.util.DimensionUtil;
import com.qq.e.comm.plugin.widget.FloatAdView;

public class SplashViewFactory {

    /**
     * Returns the bar params first and the label params second.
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
        // With a skip view, the right margin leaves room for one icon plus a margin on each side:
        // 2 * MARGIN + ICON_WIDTH.
        adLabelLayoutParams.rightMargin = hasSkipView ? 2 * SplashSizes.MARGIN + SplashSizes.ICON_WIDTH : SplashSizes.MARGIN;
        return new Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams>(adLabelBarLayoutParams,
                adLabelLayoutParams);
    }

    /**
     * The first element is null unless isSkipAdBottom is set. The branches are checked in order,
     * so effective or shake mode 0/1 wins over shake mode 2. margins is read without a null check.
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
        // The config margins are subtracted from the base margin, so a margin larger than MARGIN
        // gives a negative offset.
        layoutParams.setMargins(layoutMargin - margins.left, layoutMargin - margins.top,
                layoutMargin - margins.right, layoutMargin - margins.bottom);

        if (effective || shakeMode == 0 || shakeMode == 1) {
            layoutParams.gravity = Gravity.END | Gravity.TOP;
            adIconLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            // The effective-skip offset pushes top-anchored views down. In the bottom-anchored
            // branch it pushes them up instead.
            layoutParams.topMargin += (isEffectiveSkip ? SplashSizes.EFFECTIVE_SKIP_OFFSET : 0);
        } else if (shakeMode == 2 || !isSkipAdBottom) {
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            adIconLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            layoutParams.topMargin += (isEffectiveSkip ? SplashSizes.EFFECTIVE_SKIP_OFFSET : 0);
        } else {
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            adIconLayoutParams.gravity = Gravity.START | Gravity.TOP;
            // Only the bottom-anchored layout also reserves OK_SPACE_HEIGHT.
            layoutParams.bottomMargin += (isEffectiveSkip ? SplashSizes.EFFECTIVE_SKIP_OFFSET : 0)
                    + (isOkSpace ? SplashSizes.OK_SPACE_HEIGHT : 0);
        }

        return new Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams>(
                isSkipAdBottom ? layoutParams : null,
                adIconLayoutParams);
    }

    static View createCloseButton(Context context, View.OnClickListener onClickListener) {
        ImageView closeBtn = new ImageView(context);
        closeBtn.setId(4);
        closeBtn.setImageBitmap(BitmapUtil.decodeBase64(
                "iVBORw0KGgoAAAANSUhEUgAAAFQAAAAgCAYAAACM2F8WAAAAAXNSR0IArs4c6QAAB/dJREFUaAXtWnlMlEcU7+5yCCw3KKccVlAEtaKIQL2KYjWCpOCRaIwxRqtVY0zqGW9JNDEixmJU/qEqQTQKKlBKRNEoYDgEue9CqUaQw0XOXfp7Gz8yrCv77QpVUibZzPHeXL9518x+gm+QQkNDdWpqauyEQqG4p6dHm9pGEz8EtLW1e2QymcTR0bE+Li6uW/ABTDepVCriN8QolzIERCKRFKAWiQwMDBwApr4yptE2/gj09fUJ29radKDlQjH/bqOcgyFAWApHbeZgEKlHIyyF6nUZ5VaFwIgF9MSJE16HDh36TtUGP0XX0tISsLSlS5da7t69ewrbpkl5xAJqaWk5dtasWf6urq566m58/vz5Jnfu3Pl17969HlxftLksWLBgOVfXNNfStCP1W7lypQ1O1regoKDw3Llzxb29vX3ceOPGjdNeu3atC0nC9evXy+vq6ro4Gt/cw8PDwM3NzUQZf1lZWZWdnd3U7du3+z1+/LhIGU9nZ6c0Pj7+lSJt9erVPvDK0mvXrpUp0j63LpgxY4anJoNs2rTJMTAwMASeTYf6Z2VlJR89ejSHysbGxlr79++fZW5uPhZVQVNT0+tjx45ltbe3S4nON5FKz549+0e+/Ip83d3SkuDg4Ai23dvb2+jgwYNbAXZrbW1tMUeztra2w7rtS0pKnnFtbF5aWlp76dKlarZNWVkjCfX39zeDZC7nwKSBnZycJiCTA7pt27YpBCbiWyl4CGBTBwcH3aKiovfKFqGq7erVq9E4lA5VfIp0aIyMbbO3t9fdtWtXCEkntWNNkzk6bjxkOgRsG0ejHAdA8w89oLgNjNm4cWOgjo6OITthORLVt2zZMsHZ2ZkuC/JFCwQCUUtLS2NVVVUny69OOScnpwkSojag7BwWFhZap06dWjlmzBjTK1eu/K5oCk6fPu0L8/J9SEhIJNtP3bJaTonsIdQlwMjIyIadCPYx9+TJk3lBQUFWM2fOnAIs5ZKB65gQat4eHR2djxOW0aYUvSs7znCW16xZ42RoaGiF+3asIphDOa9aKo8T9oWtGRBaNDc31+7Zs+dPCjvWrVsXrKura9jR0dGKa9g/ULme+/fv55KqIyRxg1mw7erq6rh161bB06dPW4dyI6rGOn/+fHlxcXFUamrqW1W8n0PnDShUwRohih87GYBrjoiISLCystLesGFDkJ6eninR8T5gDjDbExMTH6akpDTt2LHDZfLkyRPJdunr6xsAfFcAmsWONVgZEt8fPQzG9ykaacbly5e3Eh32XSkbNEcH5kl4+/btHUoZPjTCGf/W2NjY+yke3oBCMsU0ITcQNtkNSbsL+yaBTfoJQJFH708wA5VwJvUUWiH8cSEw8cz1DcbgDQ4OhhxFH54W1Q65+heCgkQikcGG57NtmpZprMH68gY0JiamGvaxEqftDOnrTE9P/wNt9eHh4QsRZLuwk7x586bi8OHDmRSizJs3Tx48E5jk8aHyXcnJybziPwBqgNCnHfPxPgR2HVyZ7DdMzkOuPpz5oICSA9m5c6eriYmJOCkpqXzz5s1xAQEBYwFYB9lAxJrTJk6c6M0uED6oER7zHoVJUI9FYrHY8N27d83gkXv9R48e5T958qRlyZIlFogYjF++fNlEdXYMrgyPTIBKuPpQ5GTrp0+fPsCpqhq3srKyMTY29m9VfEQfFNCzZ8/+gBDIixgRUniFhYVFcx4SDsh+zpw5i4jGJUjSe6h5PALmrosXL4aamZk5Ew0hlhHiyNr8/PziGzduNKxfv368n5/fVKi/FjbXBXrGgwcPCPQBiQCFnR5SQOfOnTsBJmjhgIlUVGxtbbM/G9AjR454cmDSfNiciY+Pj3V2dnY5wDBZsWJFIBvYw0bK0tLSkhISEl5fuHBhCQcm9QVgYhjy13BgZYsXLzbHQbhTO+xwLzkDX19fB2WAop8BbBYvyaDx1EnLli0L48MPP/ELHz6Op9/JcA2Ur1q1ytbT03PAKZLqPX/+/DVdK6H6SwGwMdunsLAwHfa0dN++fVOhyjNYGkBpAMi5dFOByk0HiFqcTQWo0szMzDqWn8o2NjY6cHSmCL/+0/BKcR3q1pUCCufjDOnr/7OOPDTCn8SMjIw2qIvY1NR0PDtRQ0NDwYEDB+R3YNjUAQ6KDiIqKuouPY5MmzbNGDZVDAzlnpKihtzc3GIKrdjxqIwHjAmgiwB2hSLta64rtaEvXryonjRpkjcHal5eXlpkZKR8Y3hZkuAqWQdQHWhjra2tf+HhI4XzxNXV1RV4aZKDCinsgUe/xwGGh4c2SKuEQKW+MPbVsLWVVFZM7u7urvDObVC5j16LFHk1qdN7Kp9+ZJL48HE8SgGl+BFSFINHEC96miNV5joAwF44p9tQe3oCkwHoZ+zT3PHjx/MQonTCibkByEzWmFdUVHRCWjPwAuTy6tWrFlxJa7lx2RzRkgjh2bdwbnls+1CWoWk+fMYDoLp8+DgepYASkWJM+nGMbE5XSYRTqWwbWz5z5kwJ6vT7KOGA2vHL/Yig0AAnVgN1VzqGAqtaVQgK5KBPhneHcD4db968+TPx8+ElHo3fQ/lOoCkfJEPAmRFNx/gS/ZQ6pS+xEMU5RyKYtIevFlBFgEdKXUjf5oyUxX7t6yQshQhthvRq97VvejjXR1gKcauppw+dhnOi/8PYHz4WqxchBJLiLv2WPnSCZ6Ur4ehXeGpIAKk5bnRtEMxK+pzxX10IdjnWh1FrAAAAAElFTkSuQmCC"));
        closeBtn.setOnClickListener(onClickListener);
        return closeBtn;
    }

    /**
     * showInGroup must run first, because the cast below reads the layout params it assigns to the
     * label.
     */
    static View createLabelView(FrameLayout mainViewParent, String adDescription, View.OnClickListener onClickListener, boolean hasTopOkSpace) {
        FloatAdView adLabel = new FloatAdView(mainViewParent.getContext(), adDescription);
        // The parent height is converted to dp and reduced by 12. If the parent has not been laid
        // out yet, its height is 0, which gives -12.
        adLabel.showInGroup(12, DimensionUtil.pxToDp(mainViewParent.getContext(),
                mainViewParent.getHeight()) - 12, mainViewParent);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adLabel.getLayoutParams();
        params.bottomMargin = SplashSizes.MARGIN;
        // Lifts the label above the OK space when one is shown.
        params.bottomMargin += hasTopOkSpace ? SplashSizes.OK_SPACE_HEIGHT : 0;
        params.leftMargin = SplashSizes.MARGIN;
        // The top margin is cleared so the label is placed only by the bottom-left gravity and the
        // bottom and left margins.
        params.topMargin = 0;
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        adLabel.setLayoutParams(params);
        adLabel.setClickListener(onClickListener);
        adLabel.setId(8);
        return adLabel;
    }

    /**
     * The icon has no id and no layout params, so the caller must position it.
     */
    public static ImageView createIconView(Context context) {
        ImageView skipAdIconLayoutParams =
                new ImageView(context);
        skipAdIconLayoutParams.setImageBitmap(
                BitmapUtil.decodeBase64(
                        "iVBORw0KGgoAAAANSUhEUgAAACQAAAAkCAYAAADhAJiYAAAAAXNSR0IArs4c6QAAAERlWElmTU0AKgAAAAgAAYdpAAQAAAABAAAAGgAAAAAAA6ABAAMAAAABAAEAAKACAAQAAAABAAAAJKADAAQAAAABAAAAJAAAAAAqDuP8AAADOElEQVRYCc2YvU8UQRiH947EeBo0xpgAKiGSyFFY2x6F0YbaWEHChc5/wP+EBBNJbKwsqIwFtBReY3FAkBBIhPhRINFL0Jz+nr2by9ywOzv3Bb7Jb/d25n1nnrzzsTuXizq3gkLuS/ek69JwU7pFJ00d674rbUs1KdhywZ5RNC3fh9K4lA+Mq8tvX9qQqiExIUAAPJLuhjTo8TlQ3XsJwFTzAZGFxxJZ6aeRrXcS2TtjQ2dKGgXMk2fSg5T6XorvKJhsM7/+uA0lAQGzIN12nfv4fENtFaWPUhuUC8QwkZlBwqj52K7oOiYB9Tcu0cUFeqKyQQyT6c+9k6nL0o6pICPGWE39nsCmbd/dbCWxjw3E0r4oa/VtgKZF4t1n8vl8tLi4ODE6OnoplBpfYojNMPqGobXjZg5VuVyeWFpamqtUKuWpqSkmpNfwwZcYYr3OjcqYAXSWOfPHa6urq+Pjo6+joyM3FpfX5/3QVGHD77EEOttvFEJQwEgXpSZOT08PDwtlUqvsqBcGGKIbfTpvcYsXCa9blbl1tbWLx9UEgwxVhNZPyd5l81LE1KwJXVMsD1MgHcIQxN7AD2XbvLUiblQxJo50yUMTXwH6IUUvJSJMmZDUcb86gGGJk4zJzNeaZaTpdV1Ww4Qn50dW7FYvLq2tjbXHKYvWasvsIOTroBcGA3TCkPVB6gYiA/yYEuCYTVlbQmBHRyTod1A5ygNxsT3AWoXID4l66bRtDsvSnvOMExJTcz2MzMzK/bwBb6QYdgGqCbtp4GY8tnZ2TFrn0mEMb6bm5s/bShiTZ3nDkPNLFte/U89zhGfELy1eVEGvpsiMgPM8vLyXr2eOQhv1H/VAMGyIHm/iXAakB2o3Ze0zZAZ4xB3Udbqe8giYPnzbcS56TxtQ519MB3aQJSxBTBsnAbOw+jvrZR6DKKCbYBDXOZnqnx6sW8Kfi39thtxM0QdJ0kObyzVQWWKzADDltNmSUA4GCgOcf2eU8wZhqktM3qOzV72psy9j6vgv/g7xgWbVgFHFQDt7cL1s5/remAHJitVuyLtd0iG3NiCCjipTErXpOGmdGv9pfdDvz9JLJAz80RlqfYPCdtkviGWkfgAAAAASUVORK5CYII="));
        return skipAdIconLayoutParams;
    }

    /**
     * Never returns null: a DefaultSkipView is used when the skip button is not allowed or when
     * the SplashSkipView built no view.
     */
    public static SkipView createSplashView(SplashRequest request, SkipView.SkipViewListener skipViewListener) {
        SkipView skipView = null;
        if (shouldShowSkipButton(request)) {
            SplashSkipView splashSkipView = new SplashSkipView(request, skipViewListener);
            if (splashSkipView.getView() != null) {
                skipView = splashSkipView;
            }
        }
        if (skipView == null) {
            return new DefaultSkipView(request, skipViewListener);
        }
        return skipView;
    }

    /**
     * Every check below has to pass; a null request, a custom skip view, a hot start or a
     * full-screen request turns the skip button off.
     */
    private static boolean shouldShowSkipButton(SplashRequest request) {
        boolean should = request != null &&
                request.skipMode == 0 &&
                request.customSkipView == null &&
                !request.isHotStart() &&
                !request.isFullScreen()
                ;
        if (!should) {
            return false;
        }

        final BaseAdInfo ad = request.getAdInfo();
        // Video and interactive ads, restricted ad types and any positive skip delay always fall
        // back to the default skip view.
        if (ad == null || SplashAdUtil.isVideoAd(ad) || SplashAdUtil.isInteractiveAd(ad)
                || SplashAdUtil.isRestrictedType(request.getAdType()) || request.getSkipDelay() > 0) {
            return false;
        }

        // The per-placement value defaults to 0, so a placement with no setting never shows the
        // skip button.
        int sksneData = GDTADManager.getInstance().getSM().getIntegerForPlacement("sksne", ad.getPosId(), 0);
        // values above 1000 are resolved through the config manager
        int sksne = sksneData > 1000
                ? ConfigManager.getInstance().getIntValue(ad.getTraceId(), String.valueOf(sksneData), 0) : sksneData;

        // Only exactly 1 enables it. For example, a placement value of 1 is used as is, while 1001
        // is looked up under the key "1001" for this ad's trace id.
        return sksne == 1;
    }
}
