/*
 * Builds a MemoryConfig from JSON with a single streaming JsonReader. Scalar settings are read
 * directly as longs or booleans. Each nested threshold is handed to a fresh adapter's
 * readThreshold on the same reader, and that call must consume exactly one value so the name loop
 * stays in step. The keys "total_pss_default" and "total_pss_lower" use the same adapter type but
 * fill different setters. Unknown keys are skipped, and a repeated key keeps its last value.
 */
package com.lorvodex.scalpel.memory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class MemoryConfigRedJsonAdapter implements IRedJsonAdapter<MemoryConfig> {
    @Override
    public MemoryConfig fromJson(String s) throws IOException {
        // If PatchProxy handles the call, its MemoryConfig is returned and nothing is parsed.
        PatchProxyResult result = PatchProxy.proxy1Para(s, this, MemoryConfigRedJsonAdapter.class, 52159);
        if(result.isSupported) {
            return (MemoryConfig)result.result;
        } else if(s != null && !"null".equals(s)) {
            JsonReader jsonReader = new JsonReader(new StringReader(s));
            MemoryConfig config = this.readConfig(jsonReader);
            jsonReader.close();
            return config;
        } else {
            return null;
        }
    }

    public MemoryConfig readConfig(JsonReader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, MemoryConfigRedJsonAdapter.class, 52160);
        if(result.isSupported) {
            return (MemoryConfig)result.result;
        } else if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            // Settings absent from the JSON keep MemoryConfig's constructor defaults.
            MemoryConfig config = new MemoryConfig();
            reader.beginObject();

            while(reader.hasNext()) {
                String name = reader.nextName();
                switch(name) {
                    case "total_pss_default":
                        // An explicit JSON null is consumed and leaves the default in place.
                        if(reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            // readThreshold consumes the whole nested object, so after it returns
                            // the loop resumes at the next key.
                            config.setDefaultTotalPssThreshold((new TotalPssThresholdRedJsonAdapter()).readThreshold(reader));
                        }
                        break;
                    case "loop_interval":
                        // nextLong accepts whole numbers. A fractional value such as 1.5 makes it
                        // throw, which aborts the whole config parse.
                        config.setLoopIntervalMs(reader.nextLong());
                        break;
                    case "enableSemiSpaceShrink":
                        // nextBoolean requires a JSON true or false token; the quoted string
                        // "true" throws instead.
                        config.setEnableSemiSpaceShrink(reader.nextBoolean());
                        break;
                    case "enableResizeFDLimit":
                        config.setEnableResizeFDLimit(reader.nextBoolean());
                        break;
                    case "device_used":
                        // As with the other nested thresholds, an explicit null leaves the
                        // existing device-used threshold unchanged.
                        if(reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            config.setDeviceUsedThreshold((new DeviceUsedThresholdRedJsonAdapter()).readThreshold(reader));
                        }
                        break;
                    case "backgroundProcessKilled":
                        config.setBackgroundProcessKilled(reader.nextBoolean());
                        break;
                    case "huge_mem_inc_default":
                        if(reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            // The nested object uses the short or long level keys handled by
                            // HugeMemIncreaseThresholdRedJsonAdapter.
                            config.setHugeMemIncThreshold((new HugeMemIncreaseThresholdRedJsonAdapter()).readThreshold(reader));
                        }
                        break;
                    case "thread_default":
                        if(reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            config.setDefaultThreadThreshold((new ThreadThresholdRedJsonAdapter()).readThreshold(reader));
                        }
                        break;
                    case "java_heap":
                        if(reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            // The "java_heap" key is stored through setJavaHeapRateThreshold.
                            config.setJavaHeapRateThreshold((new JavaHeapThresholdRedJsonAdapter()).readThreshold(reader));
                        }
                        break;
                    case "enableFdRecycler":
                        config.setEnableFdRecycler(reader.nextBoolean());
                        break;
                    case "huge_thread_inc_default":
                        if(reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            config.setHugeThreadIncThreshold((new HugeThreadIncreaseThresholdRedJsonAdapter()).readThreshold(reader));
                        }
                        break;
                    case "total_pss_lower":
                        if(reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            // Same adapter type as "total_pss_default", but the result goes to the
                            // lower-end setter, so the two keys configure separate thresholds.
                            config.setLowerEndTotalPssThreshold((new TotalPssThresholdRedJsonAdapter()).readThreshold(reader));
                        }
                        break;
                    case "vm_size":
                        if(reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            // A VmSizeThresholdRedJsonAdapter parses the nested value here.
                            config.setVmSizeThreshold((new VmSizeThresholdRedJsonAdapter()).readThreshold(reader));
                        }
                        break;
                    case "enableRegionSpaceShrink":
                        config.setEnableRegionSpaceShrink(reader.nextBoolean());
                        break;
                    case "fd_default":
                        if(reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            // The "fd_default" key fills the default FD threshold.
                            config.setDefaultFdThreshold((new FDThresholdRedJsonAdapter()).readThreshold(reader));
                        }
                        break;
                    case "use_duration_hh":
                        // Read as a whole-number long, like "loop_interval".
                        config.setUseDurationHH(reader.nextLong());
                        break;
                    case "enableGcTrigger":
                        config.setEnableGcTrigger(reader.nextBoolean());
                        break;
                    default:
                        // Any other key's value is skipped whole so the loop can read the next
                        // name.
                        reader.skipValue();
                }
            }

            // The object must end here, or JsonReader throws.
            reader.endObject();
            return config;
        }
    }
}
