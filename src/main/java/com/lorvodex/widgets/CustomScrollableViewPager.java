/*
 * A ViewPager whose swiping can be switched off: while canScroll is false, both touch handlers
 * return false, so the pager neither intercepts nor consumes touches and its children still
 * receive them. When swiping is enabled the superclass handles each event, and an
 * IllegalArgumentException it throws is logged and the event is treated as unhandled.
 */
package com.lorvodex.widgets;

import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

/**
 * 可以关闭滑动的viewpager
 *
 */
public class CustomScrollableViewPager extends ViewPager {

    /**
     * Starts false, so paging by touch stays off until setCanScroll(true) is called.
     */
    public boolean canScroll;


    @Override
    @TryCatchReviewed
    public boolean onTouchEvent(MotionEvent ev) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(ev, this, CustomScrollableViewPager.class, 54631);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (canScroll) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                XHSLog.errorAppLogWithThrowable("CustomScrollableViewPager", "onTouchEvent error", e);
            }

        }
        // Reached when scrolling is off or the superclass threw.
        return false;

    }

    @Override
    @TryCatchReviewed
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(ev, this, CustomScrollableViewPager.class, 54633);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (canScroll) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                XHSLog.errorAppLogWithThrowable("CustomScrollableViewPager", "onInterceptTouchEvent error", e);
            }
        }

        // Returning false lets the touch continue to the child views.
        return false;

    }


    protected CustomScrollableViewPager() {
        super(null, null);
    }

    /**
     * 设置是否可以滑动
     */
    public void setCanScroll(boolean canScroll) {
        if (PatchProxy.proxyVoid1Para(canScroll, this, CustomScrollableViewPager.class, 54629)) {
            return;
        }
        // Takes effect from the next touch event; page changes made in code do not pass through
        // these handlers.
        this.canScroll = canScroll;

    }
}
