/*
 * ImageView that paints a black, 40% alpha blurred shadow of its drawable behind the image itself.
 * On attach, from API 17, it creates a RenderScript context with blur and color-matrix intrinsics,
 * and on detach it destroys them. onDraw builds the shadow bitmap lazily and keeps it in
 * blurredBitmap until invalidate() clears it, which setRadius and setOffsetY both trigger. The
 * shadow bitmap is larger than the view by radius on every side so the blur has room to spread.
 */
package com.qq.e.comm.plugin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Matrix4f;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicColorMatrix;
import android.widget.ImageView;

import com.qq.e.comm.plugin.report.ReportEvent;
import com.qq.e.comm.plugin.report.ReportParams;
import com.qq.e.comm.plugin.report.Reporter;
import com.qq.e.comm.plugin.util.TextEncoder;

public class BlurImageView extends ImageView {
    /**
     * A radius of 0 or less disables the shadow. setRadius caps it at 25.
     */
    private int radius = 0;
    private int offsetX = 0;
    private int offsetY = 0;

    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    private ScriptIntrinsicColorMatrix colorMatrixScript;

    private boolean attached;
    /**
     * Cached shadow. It is null until the first draw that has a drawable, and null again after
     * each invalidate.
     */
    private Bitmap blurredBitmap;

    public BlurImageView(Context context) {
        super(context);
    }

    private Bitmap createBlurredBitmap() {
        // The scripts exist only from API 17, and only between attach and detach, so without them
        // this returns null and onDraw paints the plain image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || this.radius <= 0 || !attached) {
            return null;
        }


        Bitmap blurredBitmap = null;
        try {
            Drawable source = getDrawable();
            // For example, a 100x50 view with radius 10 gets a 120x70 bitmap.
            int blurredWidth = getWidth() + radius * 2;
            int blurredHeight = getHeight() + radius * 2;


            Bitmap blurSource;

            if (blurredWidth > 0 && blurredHeight > 0) {
                blurSource =
                        Bitmap.createBitmap(blurredWidth, blurredHeight, Bitmap.Config.ARGB_8888);
            } else {
                // Bitmap.createBitmap rejects non-positive sizes, so a 1x1 bitmap stands in when
                // the view has no size yet.
                blurSource = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(blurSource);
            Matrix imageMatrix = getImageMatrix();
            // Padding, offsets and the radius margin are applied before the image matrix, so the
            // drawable lands where ImageView would draw it, shifted by the offsets.
            canvas.translate(getPaddingLeft() + offsetX + radius,
                    getPaddingTop() + offsetY + radius);
            if (null != imageMatrix) {
                canvas.concat(imageMatrix);
            }
            source.draw(canvas);


            Allocation inputAllocation = Allocation.createFromBitmap(renderScript, blurSource);
            Allocation outputAllocation =
                    Allocation.createTyped(renderScript, inputAllocation.getType());


            // Drops the color channels and keeps the alpha at 40%
            Matrix4f shadowMatrix = new Matrix4f(new float[] {
                    0.0f,0.0f,0.0f,0.0f,
                    0.0f,0.0f,0.0f,0.0f,
                    0.0f,0.0f,0.0f,0.0f,
                    0.0f,0.0f,0.0f,0.4f
            });
            // With the RGB rows all zero, the shadow is black whatever the image's colors are.
            colorMatrixScript.setColorMatrix(shadowMatrix);
            colorMatrixScript.forEach(inputAllocation, outputAllocation);
            blurScript.setRadius(radius);
            blurScript.setInput(outputAllocation);
            // The blur reads the color-matrix output and writes back into inputAllocation. The
            // input allocation is reused as the destination, so two allocations are enough.
            blurScript.forEach(inputAllocation);
            inputAllocation.copyTo(blurSource);
            // The allocations are freed on every build, and only the scripts live across draws.
            inputAllocation.destroy();
            outputAllocation.destroy();
            blurredBitmap = blurSource;
        } catch (Exception e) {
            // Any failure, including a null drawable, is reported as event 9120008 with each stack
            // frame on its own line. The method then returns null, and because the cache stays
            // null, the next onDraw tries to build the shadow again.
            ReportEvent report = new ReportEvent(9120008);
            ReportParams param = new ReportParams();
            StringBuilder builder = new StringBuilder();
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                builder.append(stackTraceElement.toString()).append("\n");
            }
            param.put("msg", TextEncoder.encode(builder.toString()));
            report.setParams(param);
            Reporter.send(report);
        }
        return blurredBitmap;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        invalidate();

    }

    public void setRadius(int radius) {
        // ScriptIntrinsicBlur accepts radii from above 0 up to 25. Zero or negative values are
        // stored as given and turn the shadow off.
        this.radius = Math.min(radius, 25);
        invalidate();
    }

    @Override
    public void invalidate() {
        // Every invalidate, whether from this class or from ImageView, drops the cached shadow so
        // the next onDraw rebuilds it with the current drawable, offset and radius.
        blurredBitmap = null;
        super.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        // The layout editor's edit mode skips RenderScript entirely. attached is set only after
        // super, so a shadow is never built before the scripts exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isInEditMode()) {
            renderScript = RenderScript.create(getContext());
            Element element = Element.U8_4(renderScript);
            blurScript = ScriptIntrinsicBlur.create(renderScript, element);
            colorMatrixScript = ScriptIntrinsicColorMatrix.create(renderScript, element);
        }
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // attached is cleared before the scripts are destroyed, so createBlurredBitmap stops using
        // them. A later attach creates new ones.
        attached = false;
        if (!isInEditMode()) {
            if(blurScript != null) {
                blurScript.destroy();
            }
            if(colorMatrixScript != null) {
                colorMatrixScript.destroy();
            }
            if (renderScript != null) {
                renderScript.destroy();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode() || canvas == null) {
            super.onDraw(canvas);
            return;
        }

        Drawable drawable = getDrawable();
        // The shadow is built here on the first draw after an invalidate, not when a setter is
        // called.
        if (blurredBitmap == null && radius > 0 && drawable != null) {
            blurredBitmap = createBlurredBitmap();
        }
        if (drawable != null && blurredBitmap != null) {
            canvas.save();
            Rect bounds = drawable.copyBounds();
            // The shadow is drawn at the drawable's bounds origin less the radius margin, before
            // super.onDraw, so the real image is painted on top.
            canvas.drawBitmap(blurredBitmap, bounds.left - radius, bounds.top - radius, null);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
