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
        // Children are measured with the width spec for both axes. Then the layout takes the
        // smaller spec size, ignoring mode. Example: 400x300 measures children at 400x400 and sets
        // 300x300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        int square = Math.min(width, height);

        setMeasuredDimension(square, square);
    }
}
