/*
 * Builds a CpuConfig from JSON, reading scalar settings directly and handing the two nested
 * threshold objects to CpuThresholdRedJsonAdapter and ColdStartDurationThresholdRedJsonAdapter on
 * the same reader. fromJson wraps text in a reader for read, and read walks one object or returns
 * null for a JSON null. Each method first returns PatchProxy's result when isSupported is set.
 */
package com.lorvodex.scalpel.cpu;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class CpuConfigRedJsonAdapter implements IRedJsonAdapter<CpuConfig> {

    /**
     * Null input or the exact string null returns null; other text goes through read, and the
     * reader is then closed.
     */
    @Override
    public CpuConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, CpuConfigRedJsonAdapter.class, 51938);
        if (result.isSupported) {
            return (CpuConfig) result.result;
        } else {
            if (json == null || "null".equals(json)) return null;
            JsonReader reader = new JsonReader(new StringReader(json));
            CpuConfig data = read(reader);
            reader.close();
            return data;
        }
    }

    /**
     * Fields whose keys are absent keep CpuConfig's constructor values, and a repeated key
     * overwrites the earlier value.
     */
    public CpuConfig read(JsonReader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, CpuConfigRedJsonAdapter.class, 51939);
        if (result.isSupported) {
            return (CpuConfig) result.result;
        } else {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            CpuConfig data = new CpuConfig();
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    // Most key names are snake_case, but randomRate and isCompleteThreadSample are
                    // camelCase; matching is exact, so the JSON must use these spellings.
                    case "proc_cpu_warn_level":
                        data.setProcCpuWarnLevel(reader.nextDouble());
                        break;
                    case "randomRate":
                        // nextInt rejects a value with a fractional part, so 2.5 throws and aborts
                        // the read, while 2.0 is accepted as 2.
                        data.setRandomRate(reader.nextInt());
                        break;
                    case "sample_thread_rate":
                        data.setSampleThreadRate(reader.nextInt());
                        break;
                    case "cpu_usage_threshold":
                        // An explicit null is consumed and, like an absent key, leaves the field
                        // as it was.
                        if (reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                            break;
                        }
                        // read is called rather than fromJson so the nested adapter consumes just
                        // this object from the shared reader and leaves it at the next key.
                        data.setCpuUsageThreshold(new CpuThresholdRedJsonAdapter().read(reader));
                        break;
                    case "cold_start_threshold":
                        // The same null handling applies here as for cpu_usage_threshold.
                        if (reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                            break;
                        }
                        data.setColdStartDurationThreshold(new ColdStartDurationThresholdRedJsonAdapter().read(reader));
                        break;
                    case "sample_interval_ms":
                        // Millisecond values are read as long, so they may exceed the int range.
                        data.setSampleIntervalMs(reader.nextLong());
                        break;
                    case "enable_thread_sample":
                        // nextBoolean accepts only the true or false literals; a quoted "true"
                        // string throws.
                        data.setThreadSampleEnable(reader.nextBoolean());
                        break;
                    case "enable_lifecycle_sample":
                        data.setEnableLifeCycleSample(reader.nextBoolean());
                        break;
                    case "cpu_dump_with_log":
                        data.setDumpWithLog(reader.nextBoolean());
                        break;
                    case "sample_max_duration_ms":
                        data.setSampleMaxDurationMs(reader.nextLong());
                        break;
                    case "isCompleteThreadSample":
                        data.setCompleteThreadSample(reader.nextBoolean());
                        break;

                    // Unrecognised keys are skipped together with any nested value.
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return data;
        }
    }
}
