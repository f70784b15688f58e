package com.lorvodex.widgets;

import android.view.View;
import android.widget.FrameLayout;

import com.lorvodex.robust.PatchProxy;

public class SquareFragmentLayout extends FrameLayout {
    protected SquareFragmentLayout() {
        super(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxyVoid2Para(new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), this, SquareFragmentLayout.class, 55870)) {
            return;
        }
        // The layout takes the smaller spec size, using the width when the height is unspecified,
        // and children are measured at that square size. Example: 400x300 measures children at
        // 300x300 and sets 300x300.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            height = width;
        }

        int square = Math.min(width, height);
        int squareSpec = View.MeasureSpec.makeMeasureSpec(square, View.MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);

        setMeasuredDimension(square, square);
    }
}
