/*
 * An image view that clips its content to a rectangle with per-corner radii. onLayout keeps bounds
 * equal to the view's size, the setRoundRadius methods fill radii and request a redraw, and draw
 * builds a rounded path from both. The paints, path, rect and array must exist before layout or
 * drawing, since nothing here creates them.
 */
package com.qualenex.diandian.settlement.variants.component.goods.variant2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorvodex.robust.PatchProxy;

import java.util.Arrays;

public class CornerImageView extends AppCompatImageView {
    public RectF bounds;
    public Paint contentPaint;
    public Paint maskPaint;
    public Path clipPath;
    public float[] radii;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxyVoid5Para(changed, l, t, r, b, this, CornerImageView.class, 19205)) {return;}
        super.onLayout(changed, l, t, r, b);

        bounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, CornerImageView.class, 19206)) {return;}
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);

        // The outer layer receives the rounded path drawn with maskPaint. The inner layer holds
        // the normal image drawing and is merged onto it with contentPaint at the first restore,
        // so contentPaint's settings decide how the content meets the path. Each restore pops one
        // layer, inner first.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawPath(clipPath, maskPaint);

        canvas.saveLayer(bounds, contentPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }


    public void setRoundRadius(int radius) {
        if (PatchProxy.proxyVoid1Para(radius, this, CornerImageView.class, 19207)) {return;}
        // Sets all eight entries, the x and y radius of each corner, to the same value, for
        // example 8 gives every corner an 8 by 8 curve.
        Arrays.fill(radii, radius);
        invalidate();
    }

    public void setRoundRadius(@NonNull CornerRadius radius) {
        if (PatchProxy.proxyVoid1Para(radius, this, CornerImageView.class, 19208)) {return;}
        // top-left, top-right, bottom-right, bottom-left
        radii[0] = radii[1] = radius.topLeft;
        radii[2] = radii[3] = radius.topRight;
        radii[4] = radii[5] = radius.bottomRight;
        radii[6] = radii[7] = radius.bottomLeft;
        invalidate();
    }

    protected CornerImageView() {
        super(null);
    }


    public static class CornerRadius {
        public int topRight = 0;
        public int topLeft = 0;
        public int bottomLeft = 0;
        public int bottomRight = 0;
    }
}
