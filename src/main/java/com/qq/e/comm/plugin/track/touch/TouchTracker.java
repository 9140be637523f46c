/*
 * Keeps copies of the touch events passed to it, in a public list that only grows.
 */
package com.qq.e.comm.plugin.track.touch;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the touches on one anchor view.
 */
public class TouchTracker {
    public final List<MotionEvent> events = new ArrayList<MotionEvent>();

    public void onTouch(MotionEvent event, boolean fromAdView) {
        // obtain copies the event, because the framework may reuse the passed one after dispatch.
        events.add(MotionEvent.obtain(event));
    }
}
