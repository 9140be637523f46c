/*
 * Tests three widgets under Robolectric. FloatAdView is checked for placement in the activity's
 * decor view and for feeding touches to TrackManager's tracker for its anchor. BlurImageView is
 * checked for the size of its blurred copy at each radius and for its report when drawing fails.
 * TipBarLayout is checked for its text setters and its icon, which is made once. The private
 * blurredBitmap field is read by reflection to see whether a blur was kept, and failures are read
 * back from lines logged under the "Reporter" tag.
 */
package com.qq.e.comm.plugin.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.track.TrackManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * setup() runs the activity through resume, so its window's decor view can take a FloatAdView.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void floatAdViewShowsOnceInActivityAndFeedsAnchorTracker() {
        View anchor = new View(activity);
        FloatAdView view = new FloatAdView(activity, anchor, "file:/missing.png");
        // The second call changes nothing: leftMargin stays 20 from the first call rather than 30,
        // and the other asserted values also come from the first call.
        view.showInActivity(20, 100, true);
        view.showInActivity(30, 200, true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertSame(decor, view.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, params.topMargin);
        assertEquals(20, params.leftMargin);
        assertEquals(112, params.width);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.hide();
        assertEquals(View.GONE, view.getVisibility());

        // Even while the view is GONE, a touch dispatched to it is recorded by the tracker for the
        // anchor passed to the constructor.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(1, TrackManager.getInstance().getTouchTracker(anchor).events.size());

        // Built from the application context with no anchor, this view has no activity window, so
        // showInActivity attaches it nowhere.
        FloatAdView outside = new FloatAdView(RuntimeEnvironment.getApplication(), "file:/missing.png");
        outside.showInActivity(0, 100, true);
        assertNull(outside.getParent());
    }

    @Test
    public void blurImageViewDrawsShadowWiderByRadiusOnceAttached() throws Exception {
        // A 100 by 50 bitmap laid out at 100 by 50, so the blurred size depends only on the
        // radius.
        BlurImageView view = attachedBlurView(new android.graphics.drawable.BitmapDrawable(
                activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        view.setRadius(10);
        view.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        Bitmap shadow = shadowOf(view);
        // Radius 10 adds 10 on each side: 100 + 2*10 = 120 wide and 50 + 2*10 = 70 high.
        assertEquals(120, shadow.getWidth());
        assertEquals(70, shadow.getHeight());

        view.setRadius(40);
        view.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        // At radius 40 the width is 150, not 100 + 80, so the added border stops growing with the
        // radius before 40.
        assertEquals(150, shadowOf(view).getWidth());

        view.setRadius(0);
        view.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        // At radius 0 no blurred bitmap is kept.
        assertNull(shadowOf(view));
    }

    @Test
    public void blurImageViewReportsFailureWithStackTrace() throws Exception {
        // Drawing throws only on a canvas wider than 100. The view's own 100-wide draw succeeds,
        // but the enlarged blur canvas (120 wide at radius 10) fails.
        BlurImageView view = attachedBlurView(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                if (canvas.getWidth() > 100) {
                    throw new IllegalStateException("broken drawable");
                }
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.OPAQUE;
            }
        });
        view.setRadius(10);
        view.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        // The failure leaves no blurred bitmap and reports event 9120008. Its msg holds the stack
        // trace, which names this test class.
        assertNull(shadowOf(view));
        // get(0) relies on the failure report being the first Reporter line logged in this test.
        JSONObject report = new JSONObject(ShadowLog.getLogsForTag("Reporter").get(0).msg);
        assertEquals(9120008, report.getInt("id"));
        assertTrue(report.getJSONObject("params").getString("msg").contains("WidgetsTest"));
    }

    @Test
    public void tipBarLayoutShowsTextAndAddsIconOnce() {
        TipBarLayout bar = new TipBarLayout(activity);
        bar.setText("Skip");
        assertEquals("Skip", bar.getTextView().getText().toString());
        // setTextParts joins its three parts with nothing between them, so the space comes from
        // the middle part.
        bar.setTextParts("3", "s ", "Skip");
        assertEquals("3s Skip", bar.getTextView().getText().toString());
        bar.setPlainText("Close");
        assertEquals("Close", bar.getTextView().getText().toString());

        // The icon is made once and placed at index 0, ahead of the text view, leaving two
        // children.
        assertSame(bar.getIconView(), bar.getIconView());
        assertSame(bar.getIconView(), bar.getChildAt(0));
        assertEquals(2, bar.getChildCount());
    }

    /**
     * Attaches the view to the activity, then measures it and lays it out at exactly 100 by 50, so
     * it has a window and a size before draw.
     */
    private BlurImageView attachedBlurView(Drawable drawable) {
        BlurImageView view = new BlurImageView(activity);
        view.setImageDrawable(drawable);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view, new FrameLayout.LayoutParams(100, 50));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 50);
        return view;
    }

    /**
     * Returns the private blurredBitmap field; null means no blur was kept.
     */
    private static Bitmap shadowOf(BlurImageView view) throws Exception {
        Field field = BlurImageView.class.getDeclaredField("blurredBitmap");
        field.setAccessible(true);
        return (Bitmap) field.get(view);
    }
}
