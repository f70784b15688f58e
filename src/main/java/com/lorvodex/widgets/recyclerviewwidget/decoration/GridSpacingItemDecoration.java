/*
 * Adds even gaps between grid cells, skipping the first headerCount adapter positions and any item
 * that spans a full row. The column comes from the GridLayoutManager span lookup when one is
 * present, and otherwise from position % spanCount. With includeEdge, the outer edges, the first
 * row's top and every bottom get spacing. Without it, only the inner gaps are set, and top space
 * starts from the second row.
 */
package com.lorvodex.widgets.recyclerviewwidget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvodex.robust.PatchProxy;

/**
 * Grid间隔占位
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int headerCount;//头部个数
    /**
     * No constructor sets these fields, so the caller must assign spanCount above 0; otherwise the
     * modulo and divisions below throw ArithmeticException.
     */
    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxyVoid4Para(outRect, view, parent, state, this, GridSpacingItemDecoration.class, 66162)) {
            return;
        }
        // Header positions come out negative and get zero offsets; the raw adapter position is
        // kept separately because span lookups index the whole adapter.
        int position = parent.getChildAdapterPosition(view) - headerCount; // item position
        int adapterPosition = parent.getChildAdapterPosition(view); // item position
        int spanSize = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager && ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup() != null) {
            spanSize = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanSize(adapterPosition);
        }
        // An item whose span size equals spanCount is treated like a header and gets no offsets.
        if (position >= 0 && spanSize != spanCount) {
            int column = position % spanCount; // item column
            if (parent.getLayoutManager() instanceof GridLayoutManager && ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup() != null) {
                // The lookup's span index replaces the modulo, so an item after a wide item still
                // gets its real column.
                column = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanIndex(adapterPosition, spanCount);
            }
            if (includeEdge) {
                // Spacing 12 with 3 columns gives left/right of 12/4, 8/8 and 4/12, so the outer
                // edges and each inner gap all come to 12 px.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Spacing 12 with 3 columns gives 0/8, 4/4 and 8/0, so the inner gaps are 12 and
                // the outer edges 0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        } else {
            outRect.left = outRect.right = outRect.top = outRect.bottom = 0;
        }
    }


}
