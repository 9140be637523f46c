/*
 * Tracks one touch sequence so that a click counts only after an ACTION_DOWN followed by an
 * ACTION_UP. Every touch event must go to onTouch before isClickAllowed is asked.
 */
package com.qq.e.comm.plugin.ad;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Allows a click only after a real press: a DOWN followed by an UP.
 */
public class ClickChecker {
    private boolean pressed;
    private boolean released;

    public ClickChecker(Context context) {
    }

    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                released = false;
                break;
            case MotionEvent.ACTION_UP:
                // released copies pressed, so an UP that comes after a CANCEL, or with no DOWN at
                // all, does not allow a click.
                released = pressed;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            default:
                break;
        }
    }

    /**
     * Nothing resets the flags once this is read, so after DOWN and UP it stays true until the
     * next DOWN or CANCEL.
     */
    public boolean isClickAllowed() {
        return pressed && released;
    }
}
