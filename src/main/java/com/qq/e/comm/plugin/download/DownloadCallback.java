/*
 * Receives a download's result: either an error, or the finished file and its length.
 */
package com.qq.e.comm.plugin.download;

import java.io.File;

public abstract class DownloadCallback {

    public abstract void onFailed(DownloadError error);

    public abstract void onCompleted(File file, long length);
}
