/*
 * Draws circular progress as a filled pie wedge over a filled disc, both inside the largest
 * centered square that fits the view. onMeasure squares the measured size, and onSizeChanged
 * stores the final size so updateBounds can compute the drawing rectangle. onDraw paints the track
 * and then a wedge proportional to progress/max. setProgress and setMax keep progress within
 * 0..max and redraw only on a real change; they and the getters synchronize on the view.
 */
package com.lorvodex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SimpleProgressWheel extends View {

    public Paint trackPaint;
    public Paint progressPaint = new Paint();
    public int progress;
    public int max = 120;
    public int viewWidth;
    public int viewHeight;
    public RectF bounds;

    public int right;
    public int left;
    public int bottom;
    public int top;
    public int inset = 0;

    public SimpleProgressWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both paints fill shapes instead of stroking them, so the track is a solid disc and the
        // progress is a solid wedge.
        progressPaint.setStrokeWidth(0);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getResources().getColor(R.color.user_progress_fg_normal));
        trackPaint = new Paint();
        trackPaint.setStrokeWidth(0);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(getResources().getColor(R.color.user_progress_bg));
        // Forces a software layer on API 11 and above, so this view renders in software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxyVoid2Para(new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), this, SimpleProgressWheel.class, 55484)) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Keeps the inner square on the shorter side and adds the padding back. A 300x200 measure
        // with 10 px padding on every side gives an inner 280x180, size 180, and a final 200x200.
        int xPadding = getPaddingLeft() + getPaddingRight();
        int yPadding = getPaddingTop() + getPaddingBottom();
        int widthWithoutPadding = width - xPadding;
        int heightWithoutPadding = height - yPadding;
        int size = Math.min(widthWithoutPadding, heightWithoutPadding);
        setMeasuredDimension(size + xPadding, size + yPadding);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxyVoid4Para(new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh), this,
                SimpleProgressWheel.class, 55485)) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateBounds();
        postInvalidate();
    }

    public final void updateBounds() {
        if (PatchProxy.proxyVoid0Para(this, SimpleProgressWheel.class, 55486)) {
            return;
        }
        int shorterSize = Math.min(viewWidth, viewHeight);
        // Centers the square by splitting the surplus on the longer axis. A 300x200 view with no
        // padding gets xOffset 100, left and right insets of 50, and bounds (50, 0, 250, 200).
        int xOffset = viewWidth - shorterSize;
        int yOffset = viewHeight - shorterSize;
        top = getPaddingTop() + yOffset / 2;
        bottom = getPaddingBottom() + yOffset / 2;
        left = getPaddingLeft() + xOffset / 2;
        right = getPaddingRight() + xOffset / 2;

        int width = getWidth();
        int height = getHeight();
        // right and bottom are insets from the far edges, so they are subtracted from the width
        // and height; inset shrinks all four sides further.
        bounds = new RectF(left + inset,
                top + inset,
                width - right - inset,
                height - bottom - inset);
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, SimpleProgressWheel.class, 55488)) {
            return;
        }
        super.onDraw(canvas);
        canvas.drawOval(bounds, trackPaint);
        // Progress 30 of max 120 gives 90 degrees. With max 0, progress is also 0, 0f/0 is NaN and
        // the int cast yields 0, so no wedge is drawn.
        int elapsedAngle = (int) (progress * 1.0f / max * 360);
        // -90 starts the wedge at the top and a positive sweep runs clockwise; useCenter true
        // makes it a pie slice rather than an arc.
        canvas.drawArc(bounds, -90, elapsedAngle, true, progressPaint);
    }

    synchronized public void setProgress(int progress) {
        if (PatchProxy.proxyVoid1Para(new Integer(progress), this, SimpleProgressWheel.class, 55489)) {
            return;
        }
        // Clamps into 0..max, so 150 with max 120 becomes 120.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress != this.progress) {
            this.progress = progress;
            postInvalidate();
        }
    }

    synchronized public int getProgress() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SimpleProgressWheel.class, 55491);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return progress;
    }

    synchronized public int getMax() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SimpleProgressWheel.class, 55493);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return max;
    }

    synchronized public void setMax(int max) {
        if (PatchProxy.proxyVoid1Para(new Integer(max), this, SimpleProgressWheel.class, 55496)) {
            return;
        }
        if (max < 0) {
            max = 0;
        }
        if (max != this.max) {
            this.max = max;
            // Lowering max pulls progress down with it, so the wedge never exceeds a full circle.
            if (progress > max) {
                progress = max;
            }
            postInvalidate();
        }
    }

}
