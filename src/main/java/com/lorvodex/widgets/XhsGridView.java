/*
 * A GridView that measures itself at the full height of its rows and can block drag gestures;
 * enableMove, false by default, decides whether move events reach the grid.
 */
package com.lorvodex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XhsGridView extends GridView {
    public boolean enableMove;

    protected XhsGridView() {
        super(null);
    }

    public XhsGridView(Context context) {
        super(context);
    }

    public XhsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxyVoid2Para(new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), this, XhsGridView.class, 57775)) {
            return;
        }
        // Measure with an unbounded AT_MOST height so every row is laid out
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy1Para(ev, this, XhsGridView.class, 57778);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Move events are swallowed unless moving is enabled
        if (this.enableMove || ev.getAction() != 2) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    /**
     * Can be changed at any time; the next move event reads the new value.
     */
    public void setEnableMove(boolean enableMove) {
        this.enableMove = enableMove;
    }
}
