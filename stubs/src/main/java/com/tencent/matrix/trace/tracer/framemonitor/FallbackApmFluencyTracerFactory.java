// Stand-in for the tracer factory of the app's Matrix build (no registry serves Matrix). Its tracer, ApmFrameTracer,
// reports through Matrix's core (Matrix, TracePlugin, AppActiveMatrixDelegate) that isn't in the build, so no scene
// gets a tracer: FrameMonitor caches no null and traces nothing.
package com.tencent.matrix.trace.tracer.framemonitor;

import com.tencent.matrix.trace.tracer.framemonitor.frameinterface.IFrameTracer;

public class FallbackApmFluencyTracerFactory implements IFrameTracer.Factory {
    @Override
    public IFrameTracer create(String scene) {
        return null;
    }
}
