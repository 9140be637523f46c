/*
 * Decodes Base64 text into a Bitmap. Malformed Base64 throws IllegalArgumentException, and bytes
 * that are not an image yield null.
 */
package com.qq.e.comm.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil {

    public static Bitmap decodeBase64(String base64) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
