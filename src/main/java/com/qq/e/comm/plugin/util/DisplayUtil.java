/*
 * Converts dp to pixels by multiplying by display density; for example, 10 dp at density 2.75
 * gives 27.5 px, which dpToPx rounds to 28.
 */
package com.qq.e.comm.plugin.util;

import android.content.Context;

public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dpToPxFloat(context, dp));
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
