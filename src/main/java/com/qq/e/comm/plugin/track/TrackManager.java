/*
 * Hands out one TouchTracker per anchor view, creating it on first request. The WeakHashMap drops
 * an entry once its view is otherwise unreachable.
 */
package com.qq.e.comm.plugin.track;

import android.view.View;

import com.qq.e.comm.plugin.track.touch.TouchTracker;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one TouchTracker per anchor view.
 */
public class TrackManager {
    private static final TrackManager INSTANCE = new TrackManager();
    private final Map<View, TouchTracker> trackers = new WeakHashMap<View, TouchTracker>();

    public static TrackManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized because WeakHashMap is not thread-safe. A null anchor gets null rather than a
     * tracker.
     */
    public synchronized TouchTracker getTouchTracker(View anchorView) {
        if (anchorView == null) {
            return null;
        }
        TouchTracker tracker = trackers.get(anchorView);
        if (tracker == null) {
            tracker = new TouchTracker();
            trackers.put(anchorView, tracker);
        }
        return tracker;
    }
}
