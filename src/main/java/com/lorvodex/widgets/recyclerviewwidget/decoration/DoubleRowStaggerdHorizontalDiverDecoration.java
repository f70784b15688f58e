/*
 * Sets per-item insets for a StaggeredGridLayoutManager in getItemOffsets, then fills those inset
 * bands with the paint's color in onDraw. Full-span items get no inset. Other items get outer
 * spacing, a gap next to span index 0 that is 1dp narrower, and extra top space for adapter
 * positions 0 and 1. Both callbacks cast the layout manager and layout params to the
 * staggered-grid types, so the decoration only works with that manager.
 */
package com.lorvodex.widgets.recyclerviewwidget.decoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DoubleRowStaggerdHorizontalDiverDecoration extends RecyclerView.ItemDecoration{

    /**
     * Computed once, at class load, from the system display density; at density 2.0 this gives 16
     * px.
     */
    public static final int defaultSpacing = dpToPx(8);
    public Paint paint;
    public int spacing;

    /**
     * Uses a transparent paint, so onDraw paints nothing visible and only the offsets show.
     */
    public DoubleRowStaggerdHorizontalDiverDecoration() {
        this(defaultSpacing, Color.TRANSPARENT);
    }


    /**
     * spacing is in pixels; color is what onDraw paints into the gaps.
     */
    public DoubleRowStaggerdHorizontalDiverDecoration(int spacing, int color) {
        this.spacing = spacing;
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    /**
     * Reads the system Resources, not an app context, and falls back to density 1 when the metrics
     * are null. Adding 0.5 rounds half up for positive input: 3dp at density 2.625 is 7.875 + 0.5,
     * which truncates to 8.
     */
    public static int dpToPx(float dp) {

        // When the proxy reports the call as supported, its boxed result is returned and the
        // conversion below is skipped; the other methods use the same pattern.
        PatchProxyResult result = PatchProxy.proxy1Para(new Float(dp), null,
                DoubleRowStaggerdHorizontalDiverDecoration.class, 66145);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float density = 1f;
        if (metrics != null) {
            density = metrics.density;
        }
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxyVoid4Para(outRect, view, parent, state, this,
                DoubleRowStaggerdHorizontalDiverDecoration.class, 66136)) {
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
        // Throws ClassCastException if the view's params are not StaggeredGridLayoutManager
        // params.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Full-span items get zero insets on all four sides, so onDraw paints nothing around them.
        if (layoutParams.isFullSpan()) {
            outRect.left = outRect.top = outRect.right = outRect.bottom = 0;
        } else {
            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) parent.getLayoutManager();
            // Span 0 takes full spacing on its left and none on its right, and other spans take
            // 1dp less on the left and full spacing on the right. With 16 px spacing and 1dp = 2
            // px: span 0 is 16/0 and span 1 is 14/16.
            outRect.left = (layoutParams.getSpanIndex() == 0 ? spacing : spacing - dpToPx(1));
            int pos = parent.getChildAdapterPosition(view);
            // Positions 0 and 1 get full top spacing and all later ones half, e.g. 8 of 16;
            // NO_POSITION (-1) also falls into the half case.
            outRect.top = pos == 0 || pos == 1 ? spacing : spacing / 2;
            outRect.right = layoutParams.getSpanIndex() == 0 ? 0 : spacing;

            // Only positions above itemCount - spanCount get a bottom inset: with 10 items and 2
            // spans, position 9 gives 11 > 10, while position 8 gives 10, which is not greater.
            int childViewBottom = pos + lm.getSpanCount();
            outRect.bottom = childViewBottom > lm.getItemCount() ? (spacing / 2) : 0;
        }
    }

    /**
     * Fills the gap between each child's decorated bounds and its view bounds, which is exactly
     * the offsets set in getItemOffsets; onDraw runs before the items draw, so the bands sit
     * beneath them.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxyVoid3Para(c, parent, state, this, DoubleRowStaggerdHorizontalDiverDecoration.class,
                66140)) {
            return;
        }
        super.onDraw(c, parent, state);
        StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) parent.getLayoutManager();
        // Only attached children are walked, so off-screen items are never painted.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // A side with zero inset yields a rectangle of zero width or height, which draws
            // nothing.
            int left = lm.getDecoratedLeft(child);
            int top = lm.getDecoratedTop(child);
            int right = lm.getDecoratedRight(child);
            int bottom = lm.getDecoratedBottom(child);
            // left
            c.drawRect(left, top, child.getLeft(), bottom, paint);
            // top
            c.drawRect(left, top, right, child.getTop(), paint);
            // right
            c.drawRect(child.getRight(), top, right, bottom, paint);
            // bottom
            c.drawRect(left, child.getBottom(), right, bottom, paint);
        }
    }
}
