/*
 * Singleton frame-rate sampler fed by Choreographer frame callbacks. Each doFrame stores the first
 * and latest frame times and counts frames. In the default Handler mode it then posts itself to
 * handler, whose run() logs the average fps so far. In Choreographer mode it registers for the
 * next frame instead. handler must be set before a Handler-mode frame arrives.
 */
package com.meltezo.bitmap_utils.performance;

import android.os.Handler;
import android.view.Choreographer;

import com.meltezo.bitmap_utils.log.BitmapLog;

public class FPSMonitor implements Choreographer.FrameCallback,Runnable {
    private FPSMonitor() {}
    public static class InstanceHolder{
        public static final FPSMonitor instance = new FPSMonitor();
    }

    public long firstFrameTimeNanos = -1, lastFrameTimeNanos = -1, frameCount = 0;;
    public Handler handler;
    public volatile boolean useChoreographer = false; //默认使用: Handler 方式

    @Override
    public void doFrame(long frameTimeNanos) {
        if (firstFrameTimeNanos == -1) {
            firstFrameTimeNanos = frameTimeNanos;
        }
        ++frameCount;
        if (!useChoreographer) {
            //默认: Handler.post 方式
            lastFrameTimeNanos = frameTimeNanos;
            handler.post(this);
        } else {
            //如需精益求精: Choreographer.doFrame 方式
            lastFrameTimeNanos = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public void run() {
        // elapsed time in milliseconds
        long s1 = (lastFrameTimeNanos - firstFrameTimeNanos) / 1000000;
        // When s1 is 0, float division yields Infinity rather than throwing.
        BitmapLog.logVerbose("------------------------ FrescoUtils, frame = " + (1000.0f * frameCount / s1) + " duration = " + s1);
    }
}
