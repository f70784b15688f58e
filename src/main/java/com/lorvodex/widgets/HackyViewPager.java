/*
 * Wraps the standard ViewPager so paging can be switched off and so an IllegalArgumentException
 * thrown while intercepting touches is logged instead of propagating. Both touch handlers share
 * the locked flag, and each first asks PatchProxy, returning its result without running the body
 * when the result is supported.
 */
package com.lorvodex.widgets;

import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

public class HackyViewPager extends ViewPager {
    /**
     * When true, both touch handlers return false without consulting ViewPager, so swipes neither
     * start nor continue.
     */
    public boolean locked;

    @TryCatchReviewed
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(ev, this, HackyViewPager.class, 54863);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                WidgetsLog.logError(e);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(ev, this, HackyViewPager.class, 54864);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return !locked && super.onTouchEvent(ev);
    }

    public void setLocked(boolean locked) {
        if (PatchProxy.proxyVoid1Para(new Boolean(locked), this, HackyViewPager.class, 54866)) {
            return;
        }
        this.locked = locked;
    }

    protected HackyViewPager() {
        super(null, null);
    }
}
