/*
 * A mutable holder for four margins, each starting at zero by default.
 */
package com.qq.e.comm.plugin.ad;

public class AdViewConfig {
    public static class Margins {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
