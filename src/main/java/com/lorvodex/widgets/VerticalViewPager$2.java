/*
 * Runnable that sets the given pager's scroll state to 0 and then calls completeScroll on it;
 * viewPager must be set before run.
 */
package com.lorvodex.widgets;

import com.lorvodex.robust.PatchProxy;

public class VerticalViewPager$2 implements Runnable {
    public VerticalViewPager viewPager;

    @Override
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, VerticalViewPager$2.class, 56006)) {
            return;
        }
        VerticalViewPager.setScrollState(this.viewPager, 0);
        this.viewPager.completeScroll();
    }
}
