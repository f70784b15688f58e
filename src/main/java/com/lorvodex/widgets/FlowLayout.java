/*
 * Places child views in wrapping lines: rows running left to right when orientation is 0,
 * otherwise columns running top to bottom. onMeasure does all the placement. It measures each
 * non-GONE child, decides where lines break and stores each child's top-left corner through
 * setPosition. onLayout only reads those stored coordinates, so a measure pass must come before
 * layout. The spacing after a child comes from its own params when set, otherwise from the
 * layout-wide fields. A positive lineCount caps the number of lines, and debugDraw makes drawChild
 * paint spacing arrows and line-break marks over each child.
 */
package com.lorvodex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

public class FlowLayout extends ViewGroup {

    /**
     * Per-child spacing overrides and a forced line-break flag, plus the position that onMeasure
     * computes for onLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * -1 means "not set". An explicit spacing of -1 px therefore cannot be told apart from an
         * unset one.
         */
        public static int DEFAULT_SPACING = -1;
        public int horizontalSpacing = DEFAULT_SPACING;
        public int verticalSpacing = DEFAULT_SPACING;
        public boolean newLine = false;

        // Instance variables
        public int x;
        /**
         * Top-left corner in parent coordinates, padding included, written during measure.
         */
        public int y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            readAttributes(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        /**
         * A missing attribute leaves spacing at DEFAULT_SPACING and newLine false. The finally
         * block recycles the TypedArray even when a read throws.
         */
        @TryCatchReviewed
        public final void readAttributes(Context c, AttributeSet attrs) {
            if (PatchProxy.proxyVoid2Para(c, attrs, this, FlowLayout.LayoutParams.class, 54705)) {
                return;
            }
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.Widgets_FlowLayout_LayoutParams);

            try {
                horizontalSpacing = a.getDimensionPixelSize(R.styleable.Widgets_FlowLayout_LayoutParams_widgets_layout_horizontalSpacing, DEFAULT_SPACING);
                verticalSpacing = a.getDimensionPixelSize(R.styleable.Widgets_FlowLayout_LayoutParams_widgets_layout_verticalSpacing, DEFAULT_SPACING);
                newLine = a.getBoolean(R.styleable.Widgets_FlowLayout_LayoutParams_widgets_layout_newLine, false);
            } finally {
                a.recycle();
            }
        }

        /**
         * True for any value but -1, including 0, so an explicit 0 overrides the layout's spacing.
         */
        public boolean hasHorizontalSpacing() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, FlowLayout.LayoutParams.class, 54702);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            return horizontalSpacing != DEFAULT_SPACING;
        }

        public boolean hasVerticalSpacing() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, FlowLayout.LayoutParams.class, 54703);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            return verticalSpacing != DEFAULT_SPACING;
        }

        public void setPosition(int x, int y) {
            if (PatchProxy.proxyVoid2Para(new Integer(x), new Integer(y), this, FlowLayout.LayoutParams.class, 54704)) {
                return;
            }

            this.x = x;
            this.y = y;
        }

        /**
         * Only width and height come from source. Spacing, newLine and position take their field
         * defaults.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static boolean isNewLine(LayoutParams lp) {
            return lp.newLine;
        }

        public static int getVerticalSpacing(LayoutParams lp) {
            return lp.verticalSpacing;
        }

        public static int getHorizontalSpacing(LayoutParams lp) {
            return lp.horizontalSpacing;
        }

        public static int getX(LayoutParams lp) {
            return lp.x;
        }

        public static int getY(LayoutParams lp) {
            return lp.y;
        }
    }

    // 0 lays children out horizontally, any other value vertically
    public int orientation;
    public boolean debugDraw;
    /**
     * Layout-wide fallback spacings, used for any child whose params leave the value at -1.
     */
    public int horizontalSpacing;
    public int verticalSpacing;

    /**
     * Line number of the child being placed during the latest onMeasure; it restarts at 1 on every
     * pass.
     */
    public int currentLine;
    /**
     * Maximum number of lines; 0 or a negative value means no limit.
     */
    public int lineCount;

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, FlowLayout.class, 54742);
        if (result.isSupported) {
            return (LayoutParams) result.result;
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * When this returns false, ViewGroup converts the params through
     * generateLayoutParams(ViewGroup.LayoutParams), which drops any margins.
     */
    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        PatchProxyResult result = PatchProxy.proxy1Para(p, this, FlowLayout.class, 54740);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        PatchProxyResult result = PatchProxy.proxy1Para(attributeSet, this, FlowLayout.class, 54744);
        if (result.isSupported) {
            return (LayoutParams) result.result;
        }
        return new LayoutParams( getContext(), attributeSet );
    }

    @Override
    public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        PatchProxyResult result = PatchProxy.proxy1Para(p, this, FlowLayout.class, 54748);
        if (result.isSupported) {
            return (LayoutParams) result.result;
        }
        return new LayoutParams( p );
    }

    /**
     * The child is drawn first, so the debug marks appear on top of it.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        PatchProxyResult result = PatchProxy.proxy3Para(canvas, child, new Long(drawingTime), this, FlowLayout.class, 54738);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawDebugLines(canvas, child);
        return more;
    }

    /**
     * Yellow arrows show the child's own spacing and green arrows show the layout fallback. Each
     * arrow starts at the child's right or bottom edge and spans the spacing, with two 4 px barbs
     * at the tip. New Paint objects are created on every call while debugDraw is on.
     */
    public final void drawDebugLines(Canvas canvas, View v) {
        if (PatchProxy.proxyVoid2Para(canvas, v, this, FlowLayout.class, 54756)) {
            return;
        }
        if (!debugDraw) return;

        Paint verticalHorizontalSpacingPaint = createPaint(Color.YELLOW);
        Paint layoutSpacingPaint = createPaint(Color.GREEN);
        Paint newLinePaint = createPaint(Color.RED);

        LayoutParams lp = (LayoutParams) v.getLayoutParams();

        // The child's own spacing wins only when it is above 0. Otherwise the layout spacing is
        // drawn if it is positive. For example, 0 with a layout value of 8 draws a green 8 px
        // arrow.
        if (LayoutParams.getHorizontalSpacing(lp) > 0) {
            float x = v.getRight();
            float y = v.getTop() + v.getHeight() / 2.0f;
            canvas.drawLine(x, y, x + LayoutParams.getHorizontalSpacing(lp), y, verticalHorizontalSpacingPaint);
            canvas.drawLine(x + LayoutParams.getHorizontalSpacing(lp) - 4, y - 4, x + LayoutParams.getHorizontalSpacing(lp), y, verticalHorizontalSpacingPaint);
            canvas.drawLine(x + LayoutParams.getHorizontalSpacing(lp) - 4, y + 4, x + LayoutParams.getHorizontalSpacing(lp), y, verticalHorizontalSpacingPaint);
        } else if (horizontalSpacing > 0) {
            float x = v.getRight();
            float y = v.getTop() + v.getHeight() / 2.0f;
            canvas.drawLine(x, y, x + horizontalSpacing, y, layoutSpacingPaint);
            canvas.drawLine(x + horizontalSpacing - 4, y - 4, x + horizontalSpacing, y, layoutSpacingPaint);
            canvas.drawLine(x + horizontalSpacing - 4, y + 4, x + horizontalSpacing, y, layoutSpacingPaint);
        }

        if (LayoutParams.getVerticalSpacing(lp) > 0) {
            float x = v.getLeft() + v.getWidth() / 2.0f;
            float y = v.getBottom();
            canvas.drawLine(x, y, x, y + LayoutParams.getVerticalSpacing(lp), verticalHorizontalSpacingPaint);
            canvas.drawLine(x - 4, y + LayoutParams.getVerticalSpacing(lp) - 4, x, y + LayoutParams.getVerticalSpacing(lp), verticalHorizontalSpacingPaint);
            canvas.drawLine(x + 4, y + LayoutParams.getVerticalSpacing(lp) - 4, x, y + LayoutParams.getVerticalSpacing(lp), verticalHorizontalSpacingPaint);
        } else if (verticalSpacing > 0) {
            float x = v.getLeft() + v.getWidth() / 2.0f;
            float y = v.getBottom();
            canvas.drawLine(x, y, x, y + verticalSpacing, layoutSpacingPaint);
            canvas.drawLine(x - 4, y + verticalSpacing - 4, x, y + verticalSpacing, layoutSpacingPaint);
            canvas.drawLine(x + 4, y + verticalSpacing - 4, x, y + verticalSpacing, layoutSpacingPaint);
        }

        // A red 12 px tick marks a forced break: vertical on the left edge for rows, horizontal on
        // the top edge for columns.
        if (LayoutParams.isNewLine(lp)) {
            if (orientation == 0) {
                float x = v.getLeft();
                float y = v.getTop() + v.getHeight() / 2.0f;
                canvas.drawLine(x, y - 6, x, y + 6, newLinePaint);
            } else {
                float x = v.getLeft() + v.getWidth() / 2.0f;
                float y = v.getTop();
                canvas.drawLine(x - 6, y, x + 6, y, newLinePaint);
            }
        }
    }

    /**
     * A 2 px anti-aliased stroke in the given color.
     */
    public final Paint createPaint( int color ) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(color), this, FlowLayout.class, 54767);
        if (result.isSupported) {
            return (Paint) result.result;
        }
        Paint p = new Paint();
        p.setAntiAlias( true );
        p.setColor( color );
        p.setStrokeWidth(2f);
        return p;
    }

    /**
     * For example, a child value of 0 returns 0, and -1 returns the layout's horizontalSpacing.
     */
    public final int getHorizontalSpacing(LayoutParams lp) {
        PatchProxyResult result = PatchProxy.proxy1Para(lp, this, FlowLayout.class, 54732);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return lp.hasHorizontalSpacing() ? LayoutParams.getHorizontalSpacing(lp) : horizontalSpacing;
    }

    public final int getVerticalSpacing(LayoutParams lp) {
        PatchProxyResult result = PatchProxy.proxy1Para(lp, this, FlowLayout.class, 54730);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return lp.hasVerticalSpacing() ? LayoutParams.getVerticalSpacing(lp) : verticalSpacing;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    /**
     * Ignores the bounds it receives and places each child at its stored x/y with its measured
     * size. Overflow children measured to 0x0 end up as empty views at the padding origin.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxyVoid5Para(new Boolean(changed), new Integer(l), new Integer(t), new Integer(r), new Integer(b),
                this, FlowLayout.class, 54735)) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(LayoutParams.getX(lp), LayoutParams.getY(lp),
                    LayoutParams.getX(lp) + child.getMeasuredWidth(), LayoutParams.getY(lp) + child.getMeasuredHeight());
        }
    }

    /**
     * Primary means along a line (width for rows, height for columns) and secondary means across
     * lines. Each child is placed after the previous one plus its own trailing spacing.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxyVoid2Para(new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), this, FlowLayout.class, 54729)) {
            return;
        }
        // The content area excludes padding; only the primary axis limits line length.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeDimension = orientation == 0 ? widthSize : heightSize;
        int modeDimension = orientation == 0 ? widthMode : heightMode;
        int maxDisplacement = sizeDimension;

        int count = getChildCount();

        // secondaryOffset is where the current line starts across the lines. secondarySize is that
        // line's thickness including spacing. lineThickness is the same thickness without spacing.
        int secondaryOffset = 0;
        int primaryOffset = 0;

        int secondarySize = 0;
        int lineThickness = 0;

        int maxPrimaryEnd = 0;
        int contentSecondarySize = 0;

        int secondaryOffsetDelta = 0;
        int primaryOffsetDelta = 0;

        currentLine = 1;
        boolean placedChild = false;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Children are measured against the parent spec minus padding, so a MATCH_PARENT child
            // takes the full content size.
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));

            int horizontalSpacing = getHorizontalSpacing(lp);
            int verticalSpacing = getVerticalSpacing(lp);

            // After this swap the rest of the loop works the same way for both orientations.
            if (orientation == 0) {
                secondaryOffsetDelta = verticalSpacing;
                primaryOffsetDelta = horizontalSpacing;
            } else {
                secondaryOffsetDelta = horizontalSpacing;
                primaryOffsetDelta = verticalSpacing;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int secondaryChildSize = 0;
            int primaryChildSize = 0;

            if (orientation == 0) {
                secondaryChildSize = childHeight;
                primaryChildSize = childWidth;
            } else {
                secondaryChildSize = childWidth;
                primaryChildSize = childHeight;
            }

            // End of this child along the line, without the trailing spacing
            int primaryEnd = primaryOffset + primaryChildSize;
            // Where the next child would start if it stays on this line.
            primaryOffset = primaryEnd + primaryOffsetDelta;

            // The break test uses the child's end without its trailing spacing, and never applies
            // under UNSPECIFIED. Example: limit 300, 120 px children, 20 px spacing. The first two
            // end at 120 and 260, both within the limit; the third would end at 400, so it wraps.
            boolean newLine = LayoutParams.isNewLine(lp) || (modeDimension != MeasureSpec.UNSPECIFIED && primaryEnd > maxDisplacement);

            if (newLine) {
                // Lines are counted only while lineCount is positive.
                if (lineCount > 0 && placedChild) {
                    currentLine++;
                    // The first placed child never starts a counted line. Past the limit, this
                    // child and all after it are measured to zero size, so they show nothing.
                    if (currentLine > lineCount) {
                        hideOverflowChildren(i, count);
                        break;
                    }
                }

                // The new line starts past the previous line's thickness plus spacing, and the
                // child is moved to the start of the line.
                secondaryOffset += secondarySize;
                secondarySize = secondaryChildSize + secondaryOffsetDelta;
                primaryOffset = primaryChildSize + primaryOffsetDelta;
                lineThickness = secondaryChildSize;
                primaryEnd = primaryChildSize;
            }
            // The line takes the thickness of its largest child, and its spacing comes from the
            // largest child size plus that child's own spacing.
            secondarySize = Math.max(secondarySize, secondaryChildSize + secondaryOffsetDelta);
            lineThickness = Math.max(lineThickness, secondaryChildSize);

            // The child starts at primaryEnd minus its own size, which is 0 for the first child of
            // a line, before padding is added.
            if (orientation == 0) {
                lp.setPosition(getPaddingLeft() + primaryEnd - primaryChildSize,
                        getPaddingTop() + secondaryOffset);
            } else {
                lp.setPosition(getPaddingLeft() + secondaryOffset,
                        getPaddingTop() + primaryEnd - primaryChildSize);
            }

            maxPrimaryEnd = Math.max(maxPrimaryEnd, primaryEnd);
            // Content extent across lines is the last line's offset plus its thickness, without
            // trailing spacing.
            contentSecondarySize = secondaryOffset + lineThickness;
            placedChild = true;
        }

        // Padding is added back, and resolveSize fits the result to the spec. For example, wanting
        // 340 under AT_MOST 500 gives 340, and under EXACTLY 500 gives 500.
        int wantedPrimarySize = 0;
        int wantedSecondarySize = 0;

        if (orientation == 0) {
            wantedPrimarySize = maxPrimaryEnd + getPaddingLeft() + getPaddingRight();
            wantedSecondarySize = contentSecondarySize + getPaddingBottom() + getPaddingTop();
            setMeasuredDimension(resolveSize(wantedPrimarySize, widthMeasureSpec),
                    resolveSize(wantedSecondarySize, heightMeasureSpec));
        } else {
            wantedPrimarySize = maxPrimaryEnd + getPaddingBottom() + getPaddingTop();
            wantedSecondarySize = contentSecondarySize + getPaddingLeft() + getPaddingRight();
            setMeasuredDimension(resolveSize(wantedSecondarySize, widthMeasureSpec),
                    resolveSize(wantedPrimarySize, heightMeasureSpec));
        }
    }

    protected FlowLayout() {
        super(null);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each remaining child, GONE ones included, gets an exact 0x0 measure and is parked at the
     * padding origin, so onLayout still gives it valid bounds.
     */
    private void hideOverflowChildren(int start, int count) {
        int zero = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        for (int j = start; j < count; j++) {
            View v = getChildAt(j);
            v.measure(zero, zero);
            ((LayoutParams) v.getLayoutParams()).setPosition(getPaddingLeft(), getPaddingTop());
        }
    }
}
