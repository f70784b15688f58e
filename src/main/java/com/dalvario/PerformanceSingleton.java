/*
 * Process-wide holder of the latest performance text that forwards each update to a single
 * listener. getInstance creates the instance lazily under the class lock. setListener replaces any
 * earlier listener and immediately replays the stored text, so a listener registered late still
 * sees the last value.
 */
package com.dalvario;

import androidx.annotation.Keep;

@Keep
public class PerformanceSingleton {
    private static PerformanceSingleton instance;
    private volatile String performanceText = "";
    private PerformanceUpdateListener listener;

    public static synchronized PerformanceSingleton getInstance() {
        if (instance == null) {
            instance = new PerformanceSingleton();
        }
        return instance;
    }

    public void setListener(PerformanceUpdateListener listener) {
        this.listener = listener;
        updatePerformance(performanceText);
    }

    public void updatePerformance(String newText) {
        performanceText = newText;
        // Read into a local so that a concurrent setListener(null) between the null check and the
        // call cannot cause a NullPointerException.
        PerformanceUpdateListener listener = this.listener;
        if (listener != null) {
            listener.onPerformanceUpdated(newText);
        }
    }
}
