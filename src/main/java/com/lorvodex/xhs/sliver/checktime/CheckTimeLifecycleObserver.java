/*
 * Ties the stall watchdog to app visibility: ON_STOP asks the monitor thread to stop and clears
 * its records, and ON_START starts it again.
 */
package com.lorvodex.xhs.sliver.checktime;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class CheckTimeLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        CheckTimeManager.stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        CheckTimeManager.start8();
    }
}
