/*
 * Checks what SplashViewFactory builds for a splash ad under Robolectric: the layout params for
 * the bottom bar and for the adaptive placement of two views, the close button and icon images, a
 * label that loads an image from a file URI and forwards clicks only after a real touch, and which
 * SkipView type createSplashView picks from placement settings and the request. The tests share
 * one Activity and one AtomicInteger that every click listener increments. JUnit builds a new
 * instance for each test method, so each test reads only the clicks it caused.
 */
package com.qq.e.comm.plugin.splash.button;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.ad.AdViewConfig;
import com.qq.e.comm.plugin.config.ConfigManager;
import com.qq.e.comm.plugin.model.BaseAdInfo;
import com.qq.e.comm.plugin.setting.SettingManager;
import com.qq.e.comm.plugin.splash.SplashRequest;
import com.qq.e.comm.plugin.widget.FloatAdView;
import com.qq.e.comm.plugin.widget.TipBarLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashViewFactoryTest {
    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so the
     * PNG written in the label test does not outlive that test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * setup() takes the activity through create, start and resume, so it can host the views given
     * to setContentView.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AtomicInteger clicks = new AtomicInteger();

    @Test
    public void bottomLabelLeavesRoomForIconOnlyWithSkipView() {
        // Passing true means a skip view shares the bar. In the pair, first is the bar's params
        // and second is the label's.
        Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams> withSkip = SplashViewFactory.createBottomLayoutParams(true);
        assertEquals(SplashSizes.BAR_HEIGHT, withSkip.first.height);
        assertEquals(Gravity.BOTTOM, withSkip.first.gravity);
        // With a skip view, the right margin is MARGIN + ICON_WIDTH + MARGIN, which clears one
        // icon with a margin on each side. Without one, the label keeps only the plain MARGIN, as
        // the next line asserts.
        assertEquals(2 * SplashSizes.MARGIN + SplashSizes.ICON_WIDTH, withSkip.second.rightMargin);
        assertEquals(SplashSizes.MARGIN, SplashViewFactory.createBottomLayoutParams(false).second.rightMargin);
    }

    @Test
    public void adaptiveParamsFollowBranchOrder() {
        // Top 4 and bottom 6 differ, so each assertion shows which edge's margin was subtracted.
        AdViewConfig.Margins margins = new AdViewConfig.Margins();
        margins.top = 4;
        margins.bottom = 6;
        Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams> effective =
                SplashViewFactory.createAdaptiveLayoutParams(true, true, 2, true, margins, true);
        assertEquals(Gravity.END | Gravity.TOP, effective.first.gravity);
        // The top margin is MARGIN minus the 4 from margins.top plus EFFECTIVE_SKIP_OFFSET, so a
        // larger configured top margin lowers it.
        assertEquals(SplashSizes.MARGIN - 4 + SplashSizes.EFFECTIVE_SKIP_OFFSET, effective.first.topMargin);
        assertEquals(Gravity.END | Gravity.BOTTOM, effective.second.gravity);
        assertEquals(SplashSizes.ICON_WIDTH, effective.second.width);

        // This call changes the second and fourth arguments to false. The first view then moves to
        // top start and loses EFFECTIVE_SKIP_OFFSET, leaving MARGIN - 4.
        Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams> shake2 =
                SplashViewFactory.createAdaptiveLayoutParams(true, false, 2, false, margins, true);
        assertEquals(Gravity.START | Gravity.TOP, shake2.first.gravity);
        assertEquals(SplashSizes.MARGIN - 4, shake2.first.topMargin);

        // With 3, the first view goes to bottom end with bottom margin MARGIN - 6 +
        // EFFECTIVE_SKIP_OFFSET + OK_SPACE_HEIGHT, and the second view moves to top start.
        Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams> bottom =
                SplashViewFactory.createAdaptiveLayoutParams(true, false, 3, true, margins, true);
        assertEquals(Gravity.END | Gravity.BOTTOM, bottom.first.gravity);
        assertEquals(SplashSizes.MARGIN - 6 + SplashSizes.EFFECTIVE_SKIP_OFFSET + SplashSizes.OK_SPACE_HEIGHT,
                bottom.first.bottomMargin);
        assertEquals(Gravity.START | Gravity.TOP, bottom.second.gravity);

        // With the first flag false, no first params are built, so callers must handle a null
        // first.
        assertNull(SplashViewFactory.createAdaptiveLayoutParams(false, false, 3, false, margins, false).first);
    }

    @Test
    public void closeButtonAndIconShowTheirImages() {
        View close = SplashViewFactory.createCloseButton(activity, v -> clicks.incrementAndGet());
        // The close image is 84 by 32 and the icon is 36 by 36, each read from the BitmapDrawable
        // its ImageView holds.
        assertEquals(4, close.getId());
        Bitmap closeImage = ((BitmapDrawable) ((ImageView) close).getDrawable()).getBitmap();
        assertEquals(84, closeImage.getWidth());
        assertEquals(32, closeImage.getHeight());
        // performClick calls the listener directly, so the count proves that the listener passed
        // in is the one attached.
        close.performClick();
        assertEquals(1, clicks.get());

        Bitmap icon = ((BitmapDrawable) SplashViewFactory.createIconView(activity).getDrawable()).getBitmap();
        assertEquals(36, icon.getWidth());
        assertEquals(36, icon.getHeight());
    }

    @Test
    public void labelShowsLoadedImageAndClicksOnlyAfterRealTouch() throws Exception {
        // A real 40 by 20 PNG gives the loader a file URI, and its width can be checked after
        // decoding.
        File image = folder.newFile("label.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FrameLayout parent = new FrameLayout(activity);
        // The parent goes into the activity's window before the factory adds the label to it.
        activity.setContentView(parent);
        View label = SplashViewFactory.createLabelView(parent, image.toURI().toString(), v -> clicks.incrementAndGet(), true);
        assertEquals(parent, label.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) label.getLayoutParams();
        // Passing true puts the label at bottom left, raised by MARGIN plus OK_SPACE_HEIGHT.
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
        assertEquals(SplashSizes.MARGIN + SplashSizes.OK_SPACE_HEIGHT, params.bottomMargin);
        // The image arrives later, so the loop polls up to 500 times, 10 ms apart (about 5 s).
        // Each round idles the main looper so posted results are applied.
        for (int i = 0; i < 500 && ((FloatAdView) label).getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(40, ((BitmapDrawable) ((FloatAdView) label).getDrawable()).getBitmap().getWidth());

        // A programmatic click must not count. Only a down/up touch pair 50 ms apart, followed by
        // idling the looper, reaches the listener.
        label.performClick();
        assertEquals(0, clicks.get());
        long now = SystemClock.uptimeMillis();
        label.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        label.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.get());
    }

    @Test
    public void splashSkipViewOnlyWhenPlacementSettingResolvesToOne() throws Exception {
        // The settings give each placement its sksne value: p1 has 1, p2 has 1001 and p3 has 0.
        SettingManager.getInstance().update(new JSONObject(
                "{placements: {p1: {sksne: 1}, p2: {sksne: 1001}, p3: {sksne: 0}}}"));
        // The config stored under t2 maps 1001 to 1, so p2 resolves to 1 only with trace t2. With
        // t1 it does not, as a later assertion shows.
        ConfigManager.getInstance().putConfig("t2", new JSONObject("{'1001': 1}"));

        // p1 with a cold start, the SPLASH type and an empty video yields a SplashSkipView whose
        // view is a TipBarLayout, and clicking that view runs the callback.
        SkipView skipView = SplashViewFactory.createSplashView(request("p1", "t1", AdType.SPLASH, false, ""), () -> clicks.incrementAndGet());
        assertTrue(skipView instanceof SplashSkipView);
        assertTrue(skipView.getView() instanceof TipBarLayout);
        skipView.getView().performClick();
        assertEquals(1, clicks.get());
        assertTrue(SplashViewFactory.createSplashView(request("p2", "t2", AdType.SPLASH, false, ""), null) instanceof SplashSkipView);

        // p3 resolves to 0, so the factory falls back to DefaultSkipView. That view still forwards
        // clicks, which brings the count to 2.
        SkipView fallback = SplashViewFactory.createSplashView(request("p3", "t3", AdType.SPLASH, false, ""), () -> clicks.incrementAndGet());
        assertTrue(fallback instanceof DefaultSkipView);
        fallback.getView().performClick();
        assertEquals(2, clicks.get());
        // Each remaining line changes one input of a SplashSkipView case (the trace, hot start, ad
        // type or a non-empty video), and each gets a DefaultSkipView.
        assertTrue(SplashViewFactory.createSplashView(request("p2", "t1", AdType.SPLASH, false, ""), null) instanceof DefaultSkipView);
        assertTrue(SplashViewFactory.createSplashView(request("p1", "t1", AdType.SPLASH, true, ""), null) instanceof DefaultSkipView);
        assertTrue(SplashViewFactory.createSplashView(request("p1", "t1", AdType.BANNER, false, ""), null) instanceof DefaultSkipView);
        assertTrue(SplashViewFactory.createSplashView(request("p1", "t1", AdType.SPLASH, false, "v.mp4"), null) instanceof DefaultSkipView);
    }

    /**
     * Builds an ad from the posid, traceid and video JSON keys and wraps it in a SplashRequest on
     * the test activity. The last two arguments are fixed at false and 0.
     */
    private SplashRequest request(String posId, String traceId, AdType type, boolean hotStart, String video) throws Exception {
        BaseAdInfo ad = new BaseAdInfo(new JSONObject().put("posid", posId).put("traceid", traceId).put("video", video));
        return new SplashRequest(activity, ad, type, hotStart, false, 0);
    }
}
