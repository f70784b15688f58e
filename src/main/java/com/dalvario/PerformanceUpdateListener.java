/*
 * Receives each new performance text from PerformanceSingleton, including a replay when it is
 * registered.
 */
package com.dalvario;

public interface PerformanceUpdateListener {
    void onPerformanceUpdated(String newText);
}
