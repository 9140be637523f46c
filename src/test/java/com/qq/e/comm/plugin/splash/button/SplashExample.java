/*
 * Robolectric test that plays the host app. It loads settings, builds splash views onto one
 * FrameLayout, lays them out at 720x1280, prints where each one landed, clicks them and prints the
 * Reporter log after a cache save. Nothing is asserted; the printed lines are the result.
 */
package com.qq.e.comm.plugin.splash.button;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.model.BaseAdInfo;
import com.qq.e.comm.plugin.setting.SettingManager;
import com.qq.e.comm.plugin.splash.SplashRequest;
import com.qq.e.comm.plugin.wechat.ResourceCache;
import com.qq.e.comm.plugin.widget.BlurImageView;
import com.qq.e.comm.plugin.widget.TipBarLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example: does the host app's part and prints what the library built and did.
 * Run it with: mvn -B -q test -Dtest=SplashExample
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {

    @Test
    public void run() throws Exception {
        // The host: an activity, and the settings as the ad server answers them.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Replaces every setting. org.json accepts the unquoted keys, and the value sits under
        // placements, keyed by the placement id splash1.
        SettingManager.getInstance().update(new JSONObject("{placements: {splash1: {sksne: 1}}}"));
        // One object serves as the ad, as the ticket and nonce source, and as saveFromJson's input
        // below.
        JSONObject ad = new JSONObject("{posid: 'splash1', traceid: 'trace1', ticket: 't1', nonce: 'n1', cl: 'c1'}");
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);

        // The request is for SPLASH, with hot start false, full screen false and skip delay 0; the
        // lambda acts as the SkipViewListener.
        SkipView skip = SplashViewFactory.createSplashView(
                new SplashRequest(activity, new BaseAdInfo(ad), AdType.SPLASH, false, false, 0),
                () -> System.out.println("listener: skip clicked"));
        // The skip view is placed with first and the icon with second.
        Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams> places =
                SplashViewFactory.createAdaptiveLayoutParams(true, true, 0, false, new com.qq.e.comm.plugin.ad.AdViewConfig.Margins(), false);
        screen.addView(skip.getView(), places.first);
        View close = SplashViewFactory.createCloseButton(activity, v -> System.out.println("listener: close clicked"));
        screen.addView(close, new FrameLayout.LayoutParams(84, 32));
        ImageView icon = SplashViewFactory.createIconView(activity);
        screen.addView(icon, places.second);
        Pair<FrameLayout.LayoutParams, FrameLayout.LayoutParams> bar = SplashViewFactory.createBottomLayoutParams(true);
        TipBarLayout tip = new TipBarLayout(activity);
        tip.setTextParts("Ad", " · ", "tap to learn more");
        screen.addView(tip, bar.second);
        BlurImageView blur = new BlurImageView(activity);
        blur.setImageBitmap(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888));
        blur.setRadius(8);
        screen.addView(blur, new FrameLayout.LayoutParams(80, 40));

        // A small PNG written to a temp file, so the label loads its image from a local file URI.
        File image = File.createTempFile("label", ".png");
        image.deleteOnExit();
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        View label = SplashViewFactory.createLabelView(screen, image.toURI().toString(),
                v -> System.out.println("listener: label clicked"), false);
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper so work posted to
        // the main thread runs. The loop stops as soon as the label has a drawable.
        for (int i = 0; i < 500 && ((ImageView) label).getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exact measure and layout give every child its final position and size before they are
        // printed.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        // Drawing once onto an offscreen bitmap runs each view's onDraw.
        screen.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));

        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            System.out.printf("built %s id=%d at (%d,%d) size %dx%d%n", child.getClass().getSimpleName(),
                    child.getId(), child.getLeft(), child.getTop(), child.getWidth(), child.getHeight());
        }
        System.out.println("bottom bar height " + bar.first.height + ", label right margin " + bar.second.rightMargin);
        System.out.println("tip text: " + tip.getTextView().getText());

        // performClick goes straight to each click listener, so skip and close print their
        // listeners' lines.
        skip.getView().performClick();
        close.performClick();
        // performClick delivers no MotionEvents, so a press check like ClickChecker's sees no DOWN
        // or UP.
        label.performClick();
        System.out.println("(the label ignored a click with no touch)");

        ResourceCache.getInstance().saveFromJson(ad, "splash", AdType.SPLASH);
        // The half-second sleep gives background work time to log before the Reporter lines are
        // read.
        Thread.sleep(500);
        // ShadowLog captures android.util.Log calls; here they are filtered to the Reporter tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Reporter")) {
            System.out.println("report: " + item.msg);
        }
    }
}
