/*
 * Plays an animated Movie by redrawing itself continuously. onDraw picks the frame from elapsed
 * uptime and calls invalidate to schedule the next draw. With no movie set, it draws as a normal
 * ImageView.
 */
package com.qq.e.comm.plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * ImageView that plays a Movie, scaled from the movie's size to the view's, while it has one.
 */
public class MovieImageView extends ImageView {
    protected Movie movie;
    protected int viewWidth;
    protected int viewHeight;
    protected int movieWidth;
    protected int movieHeight;
    private long movieStart;

    public MovieImageView(Context context) {
        super(context);
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // A null movie stops playback but keeps the old sizes. The view size is set equal to the
        // movie size, so the scale stays 1 unless a subclass changes viewWidth or viewHeight.
        if (movie != null) {
            movieWidth = movie.width();
            movieHeight = movie.height();
            viewWidth = movieWidth;
            viewHeight = movieHeight;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The first frame drawn fixes the start time; 0 means not started yet.
        if (movieStart == 0) {
            movieStart = now;
        }
        // A movie that reports no duration loops over 1000 ms instead, which also avoids a modulo
        // by zero. For example, 2500 ms elapsed with a 1000 ms loop shows time 500.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        canvas.save();
        // Scales the movie size to the view size; for example, a 100x50 movie in a 200x100 view
        // draws at 2x. save and restore keep the scale from affecting later drawing.
        canvas.scale((float) viewWidth / movieWidth, (float) viewHeight / movieHeight);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Requesting another draw on every frame keeps the animation running for as long as a
        // movie is set.
        invalidate();
    }
}
