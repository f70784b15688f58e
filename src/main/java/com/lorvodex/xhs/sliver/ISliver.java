/*
 * Contract for a stack sampler: start tracing, read the current stack as frames, and cancel
 * tracing.
 */
package com.lorvodex.xhs.sliver;

public interface ISliver {
    void start();

    StackTraceElement[] getStackElements();

    void cancel();
}
