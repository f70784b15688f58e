/*
 * Builds a ThreadConfig from JSON by reading one object whose snake_case keys map to long and int
 * timing and count settings and to three nested threshold objects. The nested objects are parsed
 * by handing the same reader to the leak, huge-increase and usage threshold adapters. Each of
 * those must consume exactly its own value before this loop reads the next name. fromJson wraps a
 * string in a reader and calls read, and both methods first let the patch hook supply the result.
 */
package com.lorvodex.scalpel.thread;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class ThreadConfigRedJsonAdapter implements IRedJsonAdapter<ThreadConfig> {

    public ThreadConfig read(JsonReader in) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(in, this, ThreadConfigRedJsonAdapter.class, 52469);
        if (result.isSupported) {
            return (ThreadConfig) result.result;
        }
        // A top-level JSON null is consumed and gives null, not an empty config.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Keys absent from the input leave the constructor's defaults in place, and unknown keys
        // fall to skipValue below.
        ThreadConfig config = new ThreadConfig();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "unknown_threshold_time":
                    // nextLong also accepts a quoted number, and it throws when the value cannot
                    // be held in a long.
                    config.setUnknownThresholdTime(in.nextLong());
                    break;
                case "critical_threshold_time":
                    config.setCriticalThresholdTime(in.nextLong());
                    break;
                case "normal_threshold_time":
                    config.setNormalThresholdTime(in.nextLong());
                    break;
                case "warning_threshold_time":
                    config.setWarningThresholdTime(in.nextLong());
                    break;
                case "sample_max_duration_ms":
                    config.setSampleMaxDurationMs(in.nextLong());
                    break;
                case "thread_leak_threshold":
                    // An explicit JSON null keeps the default. The null token must be consumed
                    // before the next key is read.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                    } else {
                        // A new adapter is built for each nested object. It reads from the current
                        // position and returns after that object's closing brace.
                        config.setThreadLeakThreshold(new ThreadLeakThresholdRedJsonAdapter().read(in));
                    }
                    break;
                case "huge_thread_inc_default":
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                    } else {
                        config.setHugeThreadIncDefault(new HugeThreadIncreaseThresholdRedJsonAdapter().read(in));
                    }
                    break;
                case "sample_interval_ms":
                    config.setSampleIntervalMs(in.nextLong());
                    break;
                case "thread_usage_threshold":
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                    } else {
                        config.setThreadUsageThreshold(new ThreadThresholdRedJsonAdapter().read(in));
                    }
                    break;
                case "check_thread_count_trigger_interval":
                    // nextInt throws NumberFormatException for a fractional number such as 2.5 and
                    // for one outside int range.
                    config.setCheckThreadCountTriggerInterval(in.nextInt());
                    break;
                case "complete_threshold_time":
                    config.setCompleteThresholdTime(in.nextLong());
                    break;
                case "inc_thread_count_threshold":
                    config.setIncThreadCountThreshold(in.nextInt());
                    break;
                default:
                    // Unknown keys holding objects or arrays are dropped whole, so the loop does
                    // not lose its place.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return config;
    }

    @Override
    public ThreadConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, ThreadConfigRedJsonAdapter.class, 52468);
        if (result.isSupported) {
            return (ThreadConfig) result.result;
        }
        // A Java null or the literal text null returns null before any parsing.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        ThreadConfig config = read(jsonReader);
        jsonReader.close();
        return config;
    }
}
