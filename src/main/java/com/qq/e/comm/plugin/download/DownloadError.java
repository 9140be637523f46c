/*
 * Immutable holder of a download failure's integer code.
 */
package com.qq.e.comm.plugin.download;

public class DownloadError {
    private final int code;

    public DownloadError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
