/*
 * Routes frame timings to per-scene tracers and manages their life cycle. The callbacks a and b
 * turn each frame into a nanosecond cost, and dispatchFrameCost passes it to every tracer in the
 * shared map. beginTrace finds or creates the scene's tracer and starts it, and endTrace ends it
 * and drops it from the map if it was running. Creation, removal and dispatch all lock the tracers
 * map, so no tracer is added or removed mid-dispatch.
 */
package com.tencent.matrix.trace.tracer.framemonitor;

import android.view.FrameMetrics;

import androidx.annotation.RequiresApi;

import com.tencent.matrix.trace.items.FrameItem;
import com.tencent.matrix.trace.listeners.IFrameRefreshListener;
import com.tencent.matrix.trace.tracer.framemonitor.frameinterface.IFrameProcessor;
import com.tencent.matrix.trace.tracer.framemonitor.frameinterface.IFrameTracer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FrameMonitor implements IFrameRefreshListener {
    /**
     * beginTrace and endTrace do nothing while this is false.
     */
    public static final AtomicBoolean enabled = new AtomicBoolean(false);
    public static final Map<String, IFrameTracer> tracers = new ConcurrentHashMap<>();
    /**
     * The same list ApmFrameProcessor runs for every window with recorded frames.
     */
    public static final List<IFrameProcessor> processors = new ArrayList<>();

    /**
     * volatile so that double-checked getInstance cannot publish a partly built object.
     */
    public static volatile FrameMonitor instance;

    public FrameMonitorConfig frameStatsConfig;

    public long lastFrameTime = 0;

    private FrameMonitor() {

    }

    public static FrameMonitor getInstance() {
        if (instance == null) {
            synchronized (FrameMonitor.class) {
                if (instance == null) {
                    instance = new FrameMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public void a(FrameItem traceItem) {
        long frameTimeNanos = traceItem.c - traceItem.d;
        // Only frames with this flag set refresh lastFrameTime and reach the tracers.
        if (traceItem.a) {
            lastFrameTime = System.currentTimeMillis();
        }
        this.dispatchFrameCost(frameTimeNanos, traceItem.a);
    }

    @Override
    @RequiresApi
    public void b(FrameMetrics frameMetrics) {
        // TOTAL_DURATION is in nanoseconds, like the other callback's cost; these frames are
        // always dispatched.
        long frameTimeNanos = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION);
        lastFrameTime = System.currentTimeMillis();
        dispatchFrameCost(frameTimeNanos, true);
    }


    public final IFrameTracer getTracer(String scene) {
        IFrameTracer tracer = tracers.get(scene);
        if (tracer != null) {
            return tracer;
        }
        synchronized (tracers) {
            // Rechecked under the lock so two threads cannot create two tracers for one scene; a
            // null from the factory is not stored, so a later call tries again.
            tracer = tracers.get(scene);
            if (tracer != null) {
                return tracer;
            }
            tracer = FrameTracerCreator.getInstance().createTracer(scene);
            if (tracer != null) {
                tracers.put(scene, tracer);
            }
            return tracer;
        }
    }

    public final void dispatchFrameCost(long tracerCostInNano, boolean isRealCost) {
        if (isRealCost && !tracers.isEmpty()) {
            synchronized (tracers) {
                for (IFrameTracer tracer : tracers.values()) {
                    tracer.c(tracerCostInNano);
                }
            }
        }
    }

    public final boolean isTraceEnabled(String scene) {
        // With no config every scene is off; otherwise both checks on the config's object must
        // pass.
        if (frameStatsConfig == null || frameStatsConfig.b() == null) {
            return false;
        }
        if (frameStatsConfig.b().a(scene)) {
            return frameStatsConfig.b().b(scene);
        }
        return false;
    }

    public void beginTrace(String scene, Map<String, String> extra) {
        if (!enabled.get()) return;
        if (!isTraceEnabled(scene)) return;
        IFrameTracer provider = getTracer(scene);
        if (provider != null) {
            provider.b(extra);
        }
    }

    public void endTrace(String scene, Map<String, String> extra) {
        if (!enabled.get()) return;
        // Does not consult isTraceEnabled; any existing tracer for the scene is ended.
        IFrameTracer provider = tracers.get(scene);
        if (provider != null) {
            // Removed only if it was running; a tracer that never started stays and keeps
            // receiving frames.
            if (provider.a(extra)) {
                synchronized (tracers) {
                    tracers.remove(scene);
                }
            }
        }
    }

    public static List<IFrameProcessor> getProcessors() {
        return processors;
    }

    public FrameMonitorConfig getConfig() {
        return frameStatsConfig;
    }
}
