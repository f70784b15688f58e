// Stand-in for FrameMonitor's config in the app's Matrix build (no registry serves Matrix): a() is the executor the
// processors run on, b() says per scene whether tracing is known (a) and switched on (b).
package com.tencent.matrix.trace.tracer.framemonitor;

import java.util.concurrent.Executor;

public class FrameMonitorConfig {
    public final Executor executor;
    public final SceneSwitch sceneSwitch;

    public FrameMonitorConfig(Executor executor, SceneSwitch sceneSwitch) {
        this.executor = executor;
        this.sceneSwitch = sceneSwitch;
    }

    public Executor a() {
        return executor;
    }

    public SceneSwitch b() {
        return sceneSwitch;
    }

    public interface SceneSwitch {
        boolean a(String scene);

        boolean b(String scene);
    }
}
