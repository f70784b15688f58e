/*
 * Draws the stored paths in insertion order, later over earlier, scaling viewport coordinates to
 * the current bounds and painting fill before stroke. Each VFullPath holds an owner reference that
 * addPath sets, so its setters invalidate this drawable. One Paint, Matrix and scratch Path are
 * reused for every path and frame, so each draw step sets every paint property it depends on. The
 * drawable's own alpha multiplies each path's colour alpha and path alpha.
 */
package com.lorvodex.xhstheme.skin.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A vector drawable whose paths stay reachable by name, so the skin can recolour single paths
 * (fill, stroke, alpha) after inflation. Built by XYThemeVectorChildFinder from a vector resource.
 */
public class XYThemeVectorDrawable extends Drawable {

    /**
     * One named path of the vector, in viewport coordinates.
     */
    public static class VFullPath {
        public String name;
        public Path path;
        public int fillColor = Color.TRANSPARENT;
        public float fillAlpha = 1f;
        public int strokeColor = Color.TRANSPARENT;
        public float strokeWidth = 0f;
        public float strokeAlpha = 1f;
        /**
         * Null until addPath runs; a path that was never added stores new values without
         * triggering a redraw.
         */
        @Nullable
        XYThemeVectorDrawable owner;

        public String getName() {
            return name;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
            invalidate();
        }

        /**
         * alpha: 0..255 as an int, as the skin passes it.
         */
        public void setFillAlpha(int alpha) {
            // 255 maps to 1 and 0 to fully clear; draw multiplies the result with the fill
            // colour's own alpha instead of replacing it.
            this.fillAlpha = alpha / 255f;
            invalidate();
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            invalidate();
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            invalidate();
        }

        private void invalidate() {
            if (owner != null) {
                owner.invalidateSelf();
            }
        }
    }

    /**
     * Kept in document order; findPath and draw both walk this list.
     */
    final List<VFullPath> paths = new ArrayList<>();
    final int intrinsicWidth;
    final int intrinsicHeight;
    final float viewportWidth;
    final float viewportHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Path scaled = new Path();
    private int alpha = 255;

    public XYThemeVectorDrawable(int intrinsicWidth, int intrinsicHeight, float viewportWidth, float viewportHeight) {
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
        // A viewport of zero or less falls back to the intrinsic pixel size, so path coordinates
        // are then read as pixels.
        this.viewportWidth = viewportWidth > 0 ? viewportWidth : intrinsicWidth;
        this.viewportHeight = viewportHeight > 0 ? viewportHeight : intrinsicHeight;
    }

    void addPath(VFullPath path) {
        path.owner = this;
        paths.add(path);
    }

    @Nullable
    public VFullPath findPath(String name) {
        for (VFullPath p : paths) {
            // A null name matches nothing, and only the first of several paths sharing a name is
            // returned.
            if (name != null && name.equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Empty bounds or a zero viewport draw nothing, which also avoids dividing by zero below.
        if (getBounds().isEmpty() || viewportWidth <= 0 || viewportHeight <= 0) {
            return;
        }
        // The scale can differ per axis: a 24x24 viewport in 96x48 bounds scales x by 4 and y by
        // 2, and the translation is applied after scaling so the origin lands at the bounds'
        // top-left.
        matrix.setScale(getBounds().width() / viewportWidth, getBounds().height() / viewportHeight);
        matrix.postTranslate(getBounds().left, getBounds().top);
        // Stroke width follows the smaller axis scale: in that example a width of 1 draws 2 pixels
        // wide.
        float scale = Math.min(getBounds().width() / viewportWidth, getBounds().height() / viewportHeight);
        for (VFullPath p : paths) {
            if (p.path == null) {
                continue;
            }
            scaled.reset();
            p.path.transform(matrix, scaled);
            if (p.fillColor != Color.TRANSPARENT) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(p.fillColor);
                // With fill colour alpha 255, fillAlpha 1 and drawable alpha 128, the result is
                // 255 × 1 × 128 / 255 = 128.
                paint.setAlpha((int) (Color.alpha(p.fillColor) * p.fillAlpha * alpha / 255f));
                canvas.drawPath(scaled, paint);
            }
            // A stroke needs both a non-transparent colour and a positive width.
            if (p.strokeColor != Color.TRANSPARENT && p.strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(p.strokeWidth * scale);
                paint.setColor(p.strokeColor);
                paint.setAlpha((int) (Color.alpha(p.strokeColor) * p.strokeAlpha * alpha / 255f));
                canvas.drawPath(scaled, paint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // The filter stays on the shared paint, so it applies to every path.
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT is reported whatever the paths contain, so the drawable is never treated as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
