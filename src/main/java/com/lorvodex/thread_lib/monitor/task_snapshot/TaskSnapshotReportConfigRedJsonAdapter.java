/*
 * Turns a JSON string into a TaskSnapshotReportConfig. fromJson screens out null input and wraps
 * the string in a Gson JsonReader; readConfig then reads one JSON object key by key and passes
 * each known value to the matching setter. Both methods first ask PatchProxy for a result and
 * return it instead when it is supported. Unknown keys are skipped, and keys that are absent leave
 * the field as the config's constructor set it.
 */
package com.lorvodex.thread_lib.monitor.task_snapshot;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;

public class TaskSnapshotReportConfigRedJsonAdapter implements IRedJsonAdapter<TaskSnapshotReportConfig> {


    @Override
    public TaskSnapshotReportConfig fromJson(String json) throws IOException {
        // The call's arguments go to PatchProxy with a per-method id; a supported result replaces
        // all of the parsing below.
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, TaskSnapshotReportConfigRedJsonAdapter.class, 42784);
        if (result.isSupported) {
            return (TaskSnapshotReportConfig) result.result;
        }

        // Both a Java null and the literal text null yield a null config rather than an exception.
        if (json == null || "null".equals(json))
        {
            return null;
        }
        else {
            JsonReader reader = new JsonReader(new StringReader(json));
            TaskSnapshotReportConfig config = readConfig(reader);
            reader.close();
            return config;
        }
    }

    public TaskSnapshotReportConfig readConfig(JsonReader reader) throws IOException
    {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, TaskSnapshotReportConfigRedJsonAdapter.class,
                42788);
        if (result.isSupported) {
            return (TaskSnapshotReportConfig) result.result;
        }
        // A top-level JSON null is consumed, so the reader moves past it, and the method returns
        // null.
        if (reader.peek() == JsonToken.NULL)
        {
            reader.nextNull();
            return null;
        }
        TaskSnapshotReportConfig object = new TaskSnapshotReportConfig();
        // beginObject throws if the value is not an object, for example an array or a number.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            JsonToken token;
            switch (name) {
                case "target_thread_pool_set":
                    // A null list becomes an empty set, not null. Any other non-array value is
                    // skipped and the setter is not called. Duplicate names collapse in the set,
                    // so ["io","io","db"] gives two entries. Elements must be strings or numbers,
                    // because nextString throws on a null or a nested value.
                    token = reader.peek();
                    if (token == JsonToken.NULL) {
                        reader.nextNull();
                        object.setTargetThreadPoolSet(new HashSet<>());
                    } else if (token == JsonToken.BEGIN_ARRAY) {
                        HashSet<String> value = new HashSet<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            value.add(reader.nextString());
                        }
                        reader.endArray();
                        object.setTargetThreadPoolSet(value);
                    } else {
                        reader.skipValue();
                    }
                    break;

                case "task_report_ratio":
                    // The number is read as a double and narrowed to float, so 0.1 is stored as
                    // the nearest float value.
                    object.setTaskReportRatio((float) reader.nextDouble());
                    break;

                case "min_expand_task_interval_second":
                    // nextInt throws on a fractional value or one outside int range. For example,
                    // 1.5 fails while 2.0 parses as 2.
                    object.setMinExpandTaskIntervalSecond(reader.nextInt());
                    break;

                case "max_expand_task_interval_second":
                    object.setMaxExpandTaskIntervalSecond(reader.nextInt());
                    break;

                case "min_rej_task_interval_second":
                    object.setMinRejTaskIntervalSecond(reader.nextInt());
                    break;

                case "min_queue_size_for_report_snapshot":
                    object.setMinQueueSizeForReportSnapshot(reader.nextInt());
                    break;

                case "memory_used_ratio_for_stop_report_snapshot":
                    // Unlike the report ratio, this ratio keeps full double precision.
                    object.setMemoryUsedRatioForStopReportSnapshot(reader.nextDouble());
                    break;

                case "record_task_create_stack":
                    // nextBoolean accepts only bare true or false tokens; a quoted "true" throws.
                    object.setRecordTaskCreateStack(reader.nextBoolean());
                    break;

                case "analyse_local":
                    object.setAnalyseLocal(reader.nextBoolean());
                    break;

                case "analyse_local_long_task_threshold_ms":
                    object.setAnalyseLocalLongTaskThresholdMs(reader.nextInt());
                    break;
                case "analyse_local_queue_size_threshold":
                    object.setAnalyseLocalQueueSizeThreshold(reader.nextInt());
                    break;
                case "analyse_local_top_task_threshold":
                    object.setAnalyseLocalTopTaskThreshold(reader.nextInt());
                    break;


                // Unknown keys are skipped together with their whole value, including nested
                // objects or arrays.
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return object;
    }
}
