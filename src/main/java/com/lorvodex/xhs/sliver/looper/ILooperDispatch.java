/*
 * Callbacks for the start and end of one looper message dispatch.
 */
package com.lorvodex.xhs.sliver.looper;

public interface ILooperDispatch {
    void onDispatchStart(String label);

    void onDispatchEnd(String label);
}
