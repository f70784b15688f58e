/*
 * Runs every registered frame processor over a finished trace window on a background executor and
 * reports the merged result. process queues the FrameInfo. runProcessors starts from the window's
 * extras, overlays each processor's output in list order and calls reportIssue. reportIssue adds
 * app foreground state and the visible scene and hands the JSON to the TracePlugin. The processor
 * list is the same object FrameMonitor holds.
 */
package com.tencent.matrix.trace.tracer.framemonitor;

import com.tencent.matrix.AppActiveMatrixDelegate;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.tracer.framemonitor.frameinterface.IFrameProcessor;
import com.tencent.matrix.util.DeviceUtil;
import com.tencent.matrix.util.MatrixLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class ApmFrameProcessor {

    public static final List<IFrameProcessor> processors = FrameMonitor.getProcessors();
    /**
     * Read once at class initialization, so FrameMonitor's config must already be set when this
     * class is first used.
     */
    public static final Executor executor = FrameMonitor.getInstance().getConfig().a();


    private ApmFrameProcessor() {
        // do nothing
    }

    public static class Holder {
        /**
         * Built the first time Holder is loaded; class initialization makes this happen once
         * across threads.
         */
        public static final ApmFrameProcessor instance = new ApmFrameProcessor();

        private Holder() {
        }

        public static ApmFrameProcessor getInstance() {
            return ApmFrameProcessor.Holder.instance;
        }
    }

    public static ApmFrameProcessor getInstance() {
        return ApmFrameProcessor.Holder.getInstance();
    }

    public void process(final FrameInfo info) {
        executor.execute(() -> runProcessors(info));
    }


    private void runProcessors(FrameInfo info) {
        Map<String, String> result = new HashMap<>();
        if (info.getExtras() != null) {
            result.putAll(info.getExtras());
        }

        for (IFrameProcessor processor : processors) {
            // Later processors overwrite earlier ones and the extras on equal keys; a null map
            // adds nothing.
            Map<String, String> map = processor.a(info);
            if (map != null) {
                result.putAll(map);
            }
        }
        // Runs after the loop, so one report carries the fields merged from all processors.
        if (!processors.isEmpty()) {
            reportIssue(result);
        }
    }

    public final void reportIssue(final Map<String, String> map) {
        try {
            Plugin plugin = (TracePlugin) Matrix.d().b(TracePlugin.class);
            // Without a TracePlugin the result is dropped silently.
            if (null == plugin) {
                return;
            }
            JSONObject content = new JSONObject();
            DeviceUtil.g(content, plugin.a());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                content.put(entry.getKey(), entry.getValue());
            }
            // These two keys go in after the map entries, so they win over any processor field of
            // the same name.
            content.put("is_process_foreground", AppActiveMatrixDelegate.INSTANCE.isAppForeground());
            content.put("current_activity", AppActiveMatrixDelegate.INSTANCE.getVisibleScene());
            Issue issue = new Issue();
            issue.g("Trace_FRAME_FPS");
            issue.d(content);
            plugin.e(issue);
        } catch (JSONException e) {
            MatrixLog.b("ApmFluencyProcessor", "json error", e);
        }

    }
}
