/*
 * URL-encodes text as UTF-8. Every Java platform supports UTF-8, so the checked exception cannot
 * occur.
 */
package com.qq.e.comm.plugin.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TextEncoder {

    /**
     * URL-encodes a report value.
     */
    public static String encode(String value) {
        try {
            // Spaces become '+', so "a b" gives "a+b"; a null value throws NullPointerException.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
