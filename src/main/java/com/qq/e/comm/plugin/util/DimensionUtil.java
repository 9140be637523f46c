/*
 * Converts pixels to dp by dividing by display density and rounding; for example, 90 px at density
 * 3.0 gives 30.
 */
package com.qq.e.comm.plugin.util;

import android.content.Context;

public class DimensionUtil {

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
