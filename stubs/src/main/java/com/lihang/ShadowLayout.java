/*
 * Stand-in for the ShadowLayout view of the lihangleo2 ShadowLayout library (served by no Maven registry),
 * with the short setter names that the code calls. A FrameLayout that pads its child by the shadow limit
 * (plus the offsets) and draws a rounded card in the layout background colour over a blurred shadow.
 */
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int layoutBackground = 0xFFFFFFFF;
    private int cornerRadius;
    private int shadowColor = 0x2A000000;
    private int shadowLimit;
    private float offsetX;
    private float offsetY;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Layout background colour. */
    public void r(int color) {
        layoutBackground = color;
        invalidate();
    }

    /** Corner radius in px. */
    public void q(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    /** Shadow colour. */
    public void t(int color) {
        shadowColor = color;
        invalidate();
    }

    /** Shadow limit (blur extent) in px. */
    public void u(int limit) {
        shadowLimit = limit;
        updatePadding();
    }

    /** Shadow offset x in px. */
    public void v(float dx) {
        offsetX = dx;
        updatePadding();
    }

    /** Shadow offset y in px. */
    public void w(float dy) {
        offsetY = dy;
        updatePadding();
    }

    private void updatePadding() {
        int x = shadowLimit + (int) Math.abs(offsetX);
        int y = shadowLimit + (int) Math.abs(offsetY);
        setPadding(x, y, x, y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (rect.width() > 0 && rect.height() > 0) {
            paint.setColor(layoutBackground);
            if (shadowLimit > 0 && shadowColor != 0) {
                paint.setShadowLayer(shadowLimit, offsetX, offsetY, shadowColor);
            } else {
                paint.clearShadowLayer();
            }
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        super.onDraw(canvas);
    }
}
