/*
 * Scroller variant whose two startScroll overloads both run for the duration held in its duration
 * field.
 */
package com.lorvodex.widgets;

import android.widget.Scroller;

import com.lorvodex.robust.PatchProxy;

public class SmoothScroller extends Scroller{

    public int duration;


    protected SmoothScroller() {
        super(null);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (PatchProxy.proxyVoid5Para(new Integer(startX), new Integer(startY), new Integer(dx), new Integer(dy),
                new Integer(duration), this, SmoothScroller.class, 55797)) {
            return;
        }
        // The duration argument is ignored: with the field at 500, startScroll(..., 250) still
        // runs for 500 ms.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (PatchProxy.proxyVoid4Para(new Integer(startX), new Integer(startY), new Integer(dx), new Integer(dy), this,
                SmoothScroller.class, 55800)) {
            return;
        }
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
