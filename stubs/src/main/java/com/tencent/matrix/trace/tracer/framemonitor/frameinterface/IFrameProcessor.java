// Stand-in for the frame-window processor interface of the app's Matrix build (no registry serves Matrix): turns one
// finished window into report fields.
package com.tencent.matrix.trace.tracer.framemonitor.frameinterface;

import com.tencent.matrix.trace.tracer.framemonitor.FrameInfo;

import java.util.Map;

public interface IFrameProcessor {
    Map<String, String> a(FrameInfo info);
}
