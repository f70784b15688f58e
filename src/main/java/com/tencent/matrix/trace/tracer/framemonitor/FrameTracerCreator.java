/*
 * Holds one shared factory: createTracer passes the scene to a FallbackApmFluencyTracerFactory and
 * returns its result, which FrameMonitor stores only when it is non-null.
 */
package com.tencent.matrix.trace.tracer.framemonitor;

import com.tencent.matrix.trace.tracer.framemonitor.frameinterface.IFrameTracer;

/**
 * create tracer here
 */
public class FrameTracerCreator {
    public static final FrameTracerCreator instance = new FrameTracerCreator();

    public final IFrameTracer.Factory factory = new FallbackApmFluencyTracerFactory();

    public static FrameTracerCreator getInstance() {
        return instance;
    }

    public IFrameTracer createTracer(String scene) {
        return factory.create(scene);
    }
}
