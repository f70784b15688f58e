/*
 * Zooms and pans an image through a fit matrix and a gesture matrix, with fewer behaviours than
 * the photo-view library.
 */
package com.lorvodex.android.redutils.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the zoomable image view of the photo-view library, which no registry serves under
 * this package: fits the image (FIT_CENTER or CENTER_CROP), zooms it by pinch within minimum/maximum
 * scale, pans it by drag, and reports the displayed rect, scale steps and taps to its listeners.
 */
public class PhotoView extends ImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private ScaleType fitType = ScaleType.FIT_CENTER;
    private float minimumScale = 1f;
    /**
     * This scale is only stored and returned, and no double tap zooms to it, unlike the library,
     * where double tap steps through medium and maximum scale.
     */
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    private OnMatrixChangedListener matrixListener;
    private OnScaleChangedListener scaleListener;
    private OnViewTapListener viewTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private OnSingleFlingListener singleFlingListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = getScale() * factor;
                if (target < minimumScale) factor = minimumScale / getScale();
                else if (target > maximumScale) factor = maximumScale / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                if (scaleListener != null) scaleListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= minimumScale) return false;
                // The drag is not kept within the image edges, unlike the library, which checks
                // the matrix bounds after each change.
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return singleFlingListener != null && singleFlingListener.onFling(e1, e2, vx, vy);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (outsidePhotoTapListener != null && (rect == null || !rect.contains(e.getX(), e.getY()))) {
                    outsidePhotoTapListener.onOutsidePhotoTap(PhotoView.this);
                }
                if (viewTapListener != null) viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) return;
        fitType = scaleType;
        updateBaseMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return fitType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) updateBaseMatrix();
        return changed;
    }

    public float getMinimumScale() { return minimumScale; }
    /**
     * These setters don't check that minimum, medium and maximum are in order, unlike the library,
     * which throws IllegalArgumentException.
     */
    public void setMinimumScale(float scale) { minimumScale = scale; }
    public float getMediumScale() { return mediumScale; }
    public void setMediumScale(float scale) { mediumScale = scale; }
    public float getMaximumScale() { return maximumScale; }
    public void setMaximumScale(float scale) { maximumScale = scale; }

    /** The current zoom relative to the fitted image. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** The image's rect in view coordinates, or null while there is no image. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) { matrixListener = listener; }
    public void setOnScaleChangeListener(OnScaleChangedListener listener) { scaleListener = listener; }
    public void setOnViewTapListener(OnViewTapListener listener) { viewTapListener = listener; }
    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) { outsidePhotoTapListener = listener; }
    public void setOnSingleFlingListener(OnSingleFlingListener listener) { singleFlingListener = listener; }

    private void updateBaseMatrix() {
        // ImageView's constructor can call in before this class's fields are set.
        if (baseMatrix == null) return;
        Drawable d = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float sx = vw / (float) d.getIntrinsicWidth();
            float sy = vh / (float) d.getIntrinsicHeight();
            // Every type but CENTER_CROP fits like FIT_CENTER, unlike the library, which also lays
            // out CENTER, CENTER_INSIDE, FIT_START, FIT_END and FIT_XY.
            float s = fitType == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            baseMatrix.postScale(s, s);
            baseMatrix.postTranslate(getPaddingLeft() + (vw - d.getIntrinsicWidth() * s) / 2f,
                    getPaddingTop() + (vh - d.getIntrinsicHeight() * s) / 2f);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
        RectF rect = getDisplayRect();
        if (rect != null && matrixListener != null) matrixListener.onMatrixChanged(rect);
    }
}
