/*
 * Holder with final fields for one finished trace window: the scene, start and end wall-clock
 * times in ms, their difference, the frame costs in ms and the merged extras. The constructor
 * stores the given list and map as they are, so callers pass their own copies, as ApmFrameTracer
 * does.
 */
package com.tencent.matrix.trace.tracer.framemonitor;

import java.util.LinkedList;
import java.util.Map;

public class FrameInfo {
    public final String scene;
    public final long startTime;
    public final long endTime;
    public final long durationMs;
    public final LinkedList<Float> frameCosts;
    public final Map<String, String> extras;

    public FrameInfo(String scene, long startTime, long endTime, long durationMs, LinkedList<Float> frameCosts, Map<String, String> extras) {
       this.scene = scene;
       this.startTime = startTime;
       this.endTime = endTime;
       this.durationMs = durationMs;
       this.frameCosts = frameCosts;
       this.extras = extras;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public LinkedList<Float> getFrameCosts() {
        return frameCosts;
    }

    public String getScene() {
        return scene;
    }
}
