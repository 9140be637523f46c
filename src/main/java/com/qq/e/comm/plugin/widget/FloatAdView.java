/*
 * Floating 112x90 dp animated ad view that starts GONE. showInActivity adds it to the activity's
 * decor view, and showInGroup adds it to a given group. On first attach it is placed at the given
 * dp position, its resource is loaded by key through ResourceLoader, and it becomes visible. Later
 * show calls only make it visible again, and hide sets it GONE without detaching it. Touches feed
 * the anchor view's TouchTracker and the ClickChecker, and a click reaches the listener only when
 * the checker allows it.
 */
package com.qq.e.comm.plugin.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Movie;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.comm.plugin.ad.ClickChecker;
import com.qq.e.comm.plugin.loader.ResourceLoader;
import com.qq.e.comm.plugin.track.TrackManager;
import com.qq.e.comm.plugin.track.touch.TouchTracker;
import com.qq.e.comm.plugin.util.DisplayUtil;

public class FloatAdView  extends MovieImageView implements View.OnClickListener {
    private final View anchorView;
    private final String resourceKey;
    private OnClickListener clickListener;
    /**
     * Never null: the constructor creates it, and setClickListenerWithHelper replaces it only with
     * a non-null checker.
     */
    private ClickChecker clickChecker;

    public FloatAdView(Context context, View anchorView, String resourceKey) {
        super(context);
        this.anchorView = anchorView;
        this.resourceKey = resourceKey;
        this.clickChecker = new ClickChecker(getContext());
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setOnClickListener(this);
        setVisibility(View.GONE);
    }



    public FloatAdView(Context context, String resourceKey) {
        this(context, null, resourceKey);
    }


    private void addToGroup(int y, int x, ViewGroup root) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DisplayUtil.dpToPx(getContext(), 112),
                DisplayUtil.dpToPx(getContext(), 90)
        );
        // y is the bottom edge in dp, so the view ends at y. For example, y = 300 gives a top
        // margin of 210 dp. A y below 90 yields a negative margin.
        layoutParams.topMargin = DisplayUtil.dpToPx(getContext(), y - 90);
        layoutParams.leftMargin = DisplayUtil.dpToPx(getContext(), x);
        root.addView(this, layoutParams);
        ResourceLoader.getInstance().load(resourceKey, this);
        setVisibility(View.VISIBLE);
    }


    public void hide() {
        setVisibility(View.GONE);
    }

    public void showInActivity(int x, int y, boolean validScreenWidth) {
        // A view can have only one parent, so a second call while attached only shows it again.
        if (getParent() != null) {
            setVisibility(View.VISIBLE);
            return;
        }

        Context context = getContext();
        // With a context that is not an Activity, nothing is added and the view stays GONE.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            addToGroup(y, x, decorView);
        }

    }

    @Override
    public void setMovie(Movie movie) {
        this.movie = movie;
        if (movie != null) {
            // The view's size is fixed to the same 112x90 dp used for its layout params. A null
            // movie leaves the earlier size fields in place and skips the redraw.
            viewWidth = DisplayUtil.dpToPx(getContext(), 112);
            viewHeight = DisplayUtil.dpToPx(getContext(), 90);
            movieWidth = movie.width();
            movieHeight = movie.height();

            invalidate();
        }
    }
    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
        // Passing a null checker keeps the current ClickChecker.
        setClickListenerWithHelper(listener, null);
    }
    public void setClickListenerWithHelper(OnClickListener listener, ClickChecker checker) {
        this.clickListener = listener;
        if (checker != null) {
            this.clickChecker = checker;
        }
    }
    public void showInGroup(int x, int y, ViewGroup root) {
        if (root != null && getParent() == null) {
            // A null root with no parent does nothing.
            addToGroup(y, x, root);
        } else if (getParent() != null) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs only when the checker allows the click, as judged from the touches fed
        // to it in onTouchEvent.
        if (clickListener != null && clickChecker.isClickAllowed()) {
            clickListener.onClick(v);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are recorded against the anchor view's tracker, not against this view. With the
        // two-argument constructor, the anchor is null.
        TouchTracker tracker = TrackManager.getInstance().getTouchTracker(anchorView);
        if (tracker != null) {
            tracker.onTouch(event, true);
        }
        clickChecker.onTouch(event);
        // super still handles the event, which is what ends up calling onClick.
        return super.onTouchEvent(event);
    }
}
