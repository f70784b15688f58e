/*
 * ViewPager whose paging can be switched off with setCanScroll and which, while paging, keeps an
 * enclosing SwipeRefreshLayout from reacting to sideways swipes. On down and move,
 * findSwipeRefreshParent records the first raw touch point and searches the ancestors for the
 * refresh layout; moves that look horizontal disable it, and up or cancel re-enable it and clear
 * the start point. Exceptions from the ViewPager handlers are logged and the event is reported as
 * unhandled.
 */
package com.lorvodex.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

public class ViewPagerItem extends ViewPager {
    /**
     * False by default, so paging stays off until setCanScroll(true).
     */
    public boolean canScroll;
    /**
     * -1 marks that no gesture start is recorded; reset on up and cancel.
     */
    public float downRawX = -1.0f;
    public float downRawY = -1.0f;
    /**
     * When false, findSwipeRefreshParent does nothing.
     */
    public boolean hasSwipeRefreshParent = true;
    public SwipeRefreshLayout swipeRefreshParent;
    public int touchSlop;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    protected ViewPagerItem() {
        super(null, null);
    }

    // Remembers the first touch position and looks up an enclosing SwipeRefreshLayout
    public final void findSwipeRefreshParent(MotionEvent motionEvent) {
        if (PatchProxy.proxyVoid1Para(motionEvent, this, ViewPagerItem.class, 56692)) {
            return;
        }
        if (!this.hasSwipeRefreshParent) {
            return;
        }
        if (this.downRawX == -1.0f) {
            this.downRawX = motionEvent.getRawX();
            this.downRawY = motionEvent.getRawY();
        }
        // Once an ancestor is found, later calls only record the start point and skip the search.
        if (this.swipeRefreshParent != null) {
            return;
        }
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        View view = this;
        // Walks up the parent chain until a SwipeRefreshLayout is found or a parent is not a View,
        // such as the view root.
        while (view.getParent() != null && (view.getParent() instanceof View)) {
            if (view.getParent() instanceof SwipeRefreshLayout) {
                this.swipeRefreshParent = (SwipeRefreshLayout) view.getParent();
                this.hasSwipeRefreshParent = true;
                return;
            } else if (!(view.getParent() instanceof View)) {
                this.hasSwipeRefreshParent = false;
                return;
            } else {
                view = (View) view.getParent();
            }
        }
    }

    @Override
    @TryCatchReviewed
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(motionEvent, this, ViewPagerItem.class, 56691);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            // With paging off nothing is intercepted, so children get every event.
            if (this.canScroll) {
                return super.onInterceptTouchEvent(motionEvent);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            XHSLog.errorAppLogWithThrowable("XYTextView", "onInterceptTouchEvent error", e);
            return false;
        }
    }

    @Override
    @TryCatchReviewed
    public boolean onTouchEvent(MotionEvent motionEvent) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(motionEvent, this, ViewPagerItem.class, 56690);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            // With paging off every event is consumed here and the pager never moves.
            if (!this.canScroll) {
                return true;
            }
            // Action codes are MotionEvent's: 0 down, 1 up, 2 move, 3 cancel; up and cancel fall
            // through to the reset below.
            int actionMasked = motionEvent.getActionMasked();
            if (actionMasked != 0) {
                if (actionMasked != 1) {
                    if (actionMasked == 2) {
                        findSwipeRefreshParent(motionEvent);
                        // Disables the refresh parent when sideways travel exceeds touchSlop,
                        // vertical travel is under twice touchSlop, or the move is more sideways
                        // than vertical; e.g. with slop 16, 10 px sideways and 40 px down keeps it
                        // enabled, but 20 px sideways disables it.
                        if (this.swipeRefreshParent != null && (this.touchSlop < Math.abs(motionEvent.getRawX() - this.downRawX) || this.touchSlop * 2 > Math.abs(this.downRawY - motionEvent.getRawY()) || Math.abs(this.downRawY - motionEvent.getRawY()) < Math.abs(this.downRawX - motionEvent.getRawX()))) {
                            this.swipeRefreshParent.setEnabled(false);
                        }
                        return super.onTouchEvent(motionEvent);
                    } else if (actionMasked != 3) {
                        return super.onTouchEvent(motionEvent);
                    }
                }
                // Up or cancel ends the gesture: the start point is cleared and the refresh parent
                // enabled again.
                this.downRawX = -1.0f;
                this.downRawY = -1.0f;
                SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshParent;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                }
                return super.onTouchEvent(motionEvent);
            }
            findSwipeRefreshParent(motionEvent);
            return super.onTouchEvent(motionEvent);
        } catch (Exception e) {
            e.printStackTrace();
            XHSLog.errorAppLogWithThrowable("XYTextView", "onTouchEvent error", e);
            return false;
        }
    }
}
