/*
 * Animates smoothScrollBy with its own Scroller over an abstract position and applies each frame
 * to the RecyclerView as a relative scrollBy. lastScrollX and lastScrollY hold the position
 * already applied. Each frame, computeScroll moves the list by the difference between that
 * position and the Scroller's current one. Calls made during an animation extend its target.
 */
package com.lorvodex.widgets;

import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvodex.robust.PatchProxy;

public class SmoothScrollRecyclerView extends RecyclerView {
    public Scroller scroller;
    public int lastScrollX;
    public int lastScrollY;


    @Override
    public void smoothScrollBy(int dx, int dy) {
        if (PatchProxy.proxyVoid2Para(new Integer(dx), new Integer(dy), this, SmoothScrollRecyclerView.class, 55770)) {
            return;
        }
        // Continuing through the previous final position chains calls: a target of 300 plus dy 100 ends
        // at 400.
        int finalX = scroller.getFinalX();
        int finalY = scroller.getFinalY();
        // When idle, the baseline jumps to the last target so the new animation starts from there.
        if (scroller.isFinished()) {
            lastScrollX = finalX;
            lastScrollY = finalY;
        }
        // Example: during an animation toward y 400 with lastScrollY 350, a call with dy 100
        // restarts from 350 with a delta of 150, ending at 500.
        scroller.startScroll(lastScrollX, lastScrollY, finalX + dx - lastScrollX, finalY + dy - lastScrollY);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (PatchProxy.proxyVoid0Para(this, SmoothScrollRecyclerView.class, 55772)) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();

            // The Scroller yields absolute positions, so only the change since the previous frame
            // is scrolled.
            scrollBy(currX - lastScrollX, currY - lastScrollY);

            lastScrollX = currX;
            lastScrollY = currY;
            // Requests another frame so computeScroll keeps being called until the Scroller
            // finishes.
            postInvalidate();
        }
        super.computeScroll();
    }

    protected SmoothScrollRecyclerView() {
        super(null);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (PatchProxy.proxyVoid4Para(new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt), this,
                SmoothScrollRecyclerView.class, 55773)) {
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        // Outside an animation, a scroll change resets the baseline to the view's own scroll offsets.
        if (scroller.isFinished()) {
            lastScrollX = l;
            lastScrollY = t;
        }
    }
}
