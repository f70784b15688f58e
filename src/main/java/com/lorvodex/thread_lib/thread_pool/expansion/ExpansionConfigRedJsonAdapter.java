/*
 * Turns a JSON string into an ExpansionConfig with Gson's JsonReader. fromJson filters out null
 * and the text "null", wraps the string in a reader and calls readExpansionConfig. That method
 * reads a single object and sends each of ten known keys to the matching setter, so the key order
 * in the JSON does not matter. Both methods return PatchProxy's result instead when it reports
 * support.
 */
package com.lorvodex.thread_lib.thread_pool.expansion;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class ExpansionConfigRedJsonAdapter
        implements IRedJsonAdapter<ExpansionConfig> {

    public ExpansionConfig readExpansionConfig(JsonReader in) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(in, this, ExpansionConfigRedJsonAdapter.class, 43302);
        if (proxyResult.isSupported) {
            return (ExpansionConfig) proxyResult.result;
        } else {
            // A JSON null gives null instead of a default-filled config.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // Fields whose keys are absent keep ExpansionConfig's own defaults;
            // ExpansionConfigBuilder's field defaults are not applied on this path.
            ExpansionConfig __resultForAndroid = new ExpansionConfig();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                switch (name) {
                    case "enable_dynamic_expansion":
                        __resultForAndroid.setEnableDynamicExpansion(in.nextBoolean());
                        break;
                    case "max_wait_duration_ms":
                        // Millisecond durations are read as longs, so values past int range are
                        // accepted.
                        __resultForAndroid.setMaxWaitDurationMs(in.nextLong());
                        break;
                    case "idle_recovery_time_ms":
                        __resultForAndroid.setIdleRecoveryTimeMs(in.nextLong());
                        break;
                    case "expansion_report_ratio":
                        // Narrowed from double to float, so 0.001 is stored as the nearest float.
                        __resultForAndroid.setExpansionReportRatio((float) in.nextDouble());
                        break;
                    case "max_expansion_level":
                        __resultForAndroid.setMaxExpansionLevel(in.nextInt());
                        break;
                    case "expansion_keep_alive_time_in_second":
                        // Keep-alive is read as a long here, though ExpansionConfigBuilder holds
                        // it as an int.
                        __resultForAndroid.setExpansionKeepAliveTimeInSecond(in.nextLong());
                        break;
                    case "min_expansion_level_for_report_snapshot":
                        __resultForAndroid.setMinExpansionLevelForReportSnapshot(in.nextInt());
                        break;
                    case "core_thread_expansion_count":
                        __resultForAndroid.setCoreThreadExpansionCount(in.nextInt());
                        break;
                    // This key and min_queue_size_for_expansion_report can only be set through
                    // JSON, because ExpansionConfigBuilder has no method for either.
                    case "min_expansion_level_for_force_report_snapshot":
                        __resultForAndroid.setMinExpansionLevelForForceReportSnapshot(in.nextInt());
                        break;
                    case "min_queue_size_for_expansion_report":
                        __resultForAndroid.setMinQueueSizeForExpansionReport(in.nextInt());
                        break;
                    default:
                        // An unknown key is skipped with its entire value, so new or extra fields
                        // leave parsing intact.
                        in.skipValue();
                }
            }
            in.endObject();

            return __resultForAndroid;
        }
    }



    @Override
    public ExpansionConfig fromJson(String json) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, ExpansionConfigRedJsonAdapter.class, 43299);
        if(proxyResult.isSupported){
            return (ExpansionConfig) proxyResult.result;
        }else {

            // Null and the exact text "null" return null without a reader; padded or other text is
            // parsed and may still yield null from readExpansionConfig.
            if(json != null && !"null".equals(json)){
                JsonReader jsonReader = new JsonReader(new StringReader(json));
                ExpansionConfig object = readExpansionConfig(jsonReader);
                // The reader is closed after the one object is read, and any text after that
                // object is not examined.
                jsonReader.close();
                return object;
            }
        }

        return null;
    }
}
