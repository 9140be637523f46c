/*
 * Checks each downloaded file against its expected MD5. When every file of a batch has passed, it
 * stores the batch's JSON array under its key in ResourceCache and reports one successful download
 * with code 0. Callbacks that share one AtomicInteger, count, key and array form a batch. A
 * download error or a digest mismatch is reported as a failed download for that file alone, and
 * the shared counter does not advance.
 */
package com.qq.e.comm.plugin.wechat;

import com.qq.e.comm.plugin.download.DownloadCallback;
import com.qq.e.comm.plugin.download.DownloadError;
import com.qq.e.comm.util.Md5Util;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

class FileDownloadCallback extends DownloadCallback {
    final ResourceCache cache;
    final String expectedMd5;
    final long startTime;
    final int count;
    final AtomicInteger counter;
    final String key;
    final JSONArray array;

    FileDownloadCallback(ResourceCache cache, String expectedMd5, long startTime, int count, AtomicInteger counter, String key, JSONArray array) {
        this.cache = cache;
        this.expectedMd5 = expectedMd5;
        this.startTime = startTime;
        this.count = count;
        this.counter = counter;
        this.key = key;
        this.array = array;
    }

    @Override
    public void onFailed(DownloadError error) {
        // Only a successful check increments the counter. If count equals the number of files in
        // the batch, one failure therefore keeps the array from ever being stored.
        ResourceCache.doReportDownload(cache, false, startTime, count, error.getCode());
    }

    @Override
    public void onCompleted(File file, long length) {
        // If the computed digest is null, equals returns false and the file is treated as a
        // mismatch.
        String md5 = Md5Util.encode(file);

        if (!expectedMd5.equals(md5)) {
            file.delete();
            // The bad file is deleted first, so no stale copy is left in place. The failure is
            // then reported with the fixed code 8 instead of a downloader error code.
            ResourceCache.doReportDownload(cache, false, startTime, count, 8);
        } else {
            // The counter is atomic because callbacks for the same key may complete on different
            // threads. Exactly one callback sees the counter reach count.
            if (counter.incrementAndGet() == count) {
                // For example, with count 3, only the callback whose increment returns 3 stores
                // the array and sends the success report.
                ResourceCache.doPutArray(cache, key, array);
                ResourceCache.doReportDownload(cache, true, startTime, count, 0);
            }
        }
    }
}
