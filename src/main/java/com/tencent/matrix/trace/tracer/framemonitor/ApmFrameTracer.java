/*
 * Buffers per-frame costs for one scene between a begin call b and an end call a, then hands them
 * off as a FrameInfo. An AtomicBoolean lets each begin and end take effect once per cycle. Extras
 * from both calls merge under dataLock, and costs arrive through c under listLock. On end the
 * buffer is copied and cleared, and ApmFrameProcessor gets a FrameInfo only if at least one frame
 * was recorded.
 */
package com.tencent.matrix.trace.tracer.framemonitor;

import android.util.Log;

import com.tencent.matrix.trace.tracer.framemonitor.frameinterface.IFrameTracer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApmFrameTracer implements IFrameTracer {


    public final String scene;
    public LinkedList<Float> frameCosts = new LinkedList<>();
    public final Object dataLock = new Object();
    public final Object listLock = new Object();
    public final AtomicBoolean tracing = new AtomicBoolean(false);
    public final Map<String, String> extras = new ConcurrentHashMap<>();
    public long startTime = 0;
    public long endTime = 0;

    public ApmFrameTracer(String scene) {
        this.scene = scene;
    }


    @Override
    public boolean a(Map<String, String> extras) {
        // Returns false unless a trace is running, which tells FrameMonitor not to remove this
        // tracer.
        final boolean result = tracing.compareAndSet(true, false);
        if (!result) {
            return false;
        }
        endTime = System.currentTimeMillis();

        Log.i("DefaultDropXCountDataProcessor", "endTime-----------------------------------------------: " + endTime);

        if (null != extras) {
            synchronized (dataLock) {
                this.extras.putAll(extras);
            }
        }
        Map<String, String> finalExtras = null;
        synchronized (dataLock) {
            finalExtras = new HashMap<>(this.extras);
        }

        boolean noData;
        LinkedList<Float> frameCosts;
        synchronized (listLock) {
            noData = this.frameCosts.isEmpty();
            frameCosts = noData
                    ? null
                    : new LinkedList<>(this.frameCosts);
            // Copy and clear happen under one lock, so no cost added by c is lost or reported
            // twice.
            this.frameCosts.clear();
        }
        if (!noData) {
            ApmFrameProcessor.getInstance().process(new FrameInfo(scene, startTime, endTime, endTime - startTime, frameCosts, finalExtras));
        }

        return true;
    }

    @Override
    public boolean b(Map<String, String> extras) {
        final boolean result = tracing.compareAndSet(false, true);
        if (!result) {
            return false;
        }
        this.startTime = System.currentTimeMillis();

        Log.i("DefaultDropXCountDataProcessor ", "startTime---------------------------------------------: " + startTime);

        if (null != extras) {
            synchronized (dataLock) {
                this.extras.putAll(extras);
            }
        }

        return true;

    }

    @Override
    public void c(long frameCostInNanos) {
        // Nanoseconds are divided by 10^6, so stored costs are milliseconds.
        final float frameCostInS = frameCostInNanos / 1000.0f / 1000.f;
        if (frameCostInS < 0) return;

        synchronized (listLock) {
            // c does not check tracing. Past 20000 entries the oldest is dropped before adding, so
            // the buffer never holds more than 20001.
            if(frameCosts.size() > 20000) {
                frameCosts.poll();
            }
            frameCosts.add(frameCostInS);

        }
    }
}
