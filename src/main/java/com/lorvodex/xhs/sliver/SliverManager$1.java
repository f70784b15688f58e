/*
 * Lifecycle observer that starts tracing through SliverManager on ON_START and cancels it on
 * ON_STOP of whatever lifecycle it is added to.
 */
package com.lorvodex.xhs.sliver;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lorvodex.robust.PatchProxy;

public class SliverManager$1 implements LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onForeground() {
                if (PatchProxy.proxyVoid0Para(this, SliverManager$1.class, 22911)) {
                    return;
                }
                SliverManager.start();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onBackground() {
                if (PatchProxy.proxyVoid0Para(this, SliverManager$1.class, 22912)) {
                    return;
                }
                // Cancel runs even when SliverManager.disabled is set, because only start checks
                // that flag.
                SliverManager.cancel();
            }
}
