// Stand-in for the per-scene frame tracer interface of the app's Matrix build (no registry serves Matrix): b() starts a
// window, a() ends it (true when a started window was ended), c() takes one frame's cost in nanoseconds.
package com.tencent.matrix.trace.tracer.framemonitor.frameinterface;

import java.util.Map;

public interface IFrameTracer {
    boolean a(Map<String, String> extras);

    boolean b(Map<String, String> extras);

    void c(long frameCostInNanos);

    interface Factory {
        IFrameTracer create(String scene);
    }
}
