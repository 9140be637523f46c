/*
 * Fetches bytes from a URL on AsyncTask's shared thread pool and decodes them on that same worker
 * thread. The result then goes to the view through a handler on the main looper, because views may
 * only be changed on the main thread. read does the blocking network I/O; load only schedules the
 * work and returns at once.
 */
package com.qq.e.comm.plugin.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.plugin.widget.MovieImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image by its URL off the main thread and shows it on the main thread: a GIF as the
 * view's Movie, any other image as its bitmap.
 */
public class ResourceLoader {
    private static final ResourceLoader INSTANCE = new ResourceLoader();

    public static ResourceLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String key, final MovieImageView view) {
        // Created on whichever thread calls load, but bound to the main looper, so the posted
        // runnable always runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] data;
                try {
                    data = read(key);
                } catch (IOException e) {
                    // If the read fails, the view is left unchanged and nothing is reported.
                    return;
                }
                final boolean gif = data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
                final Movie movie = gif ? Movie.decodeByteArray(data, 0, data.length) : null;
                // BitmapFactory returns null for bytes it cannot decode, and that null is passed
                // on to setImageBitmap.
                final Bitmap bitmap = gif ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gif) {
                            view.setMovie(movie);
                        } else {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static byte[] read(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the stream in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read throws; the IOException still reaches load.
            in.close();
        }
    }
}
