/*
 * Builds a ThreadPoolConfig from JSON text by streaming it through a Gson JsonReader instead of
 * binding it reflectively. fromJson wraps the string in a reader and hands it to readConfig, which
 * walks one JSON object key by key and copies each known key to a setter. Nested sections are
 * delegated to their own adapters, which read from the same reader, so each of them must consume
 * exactly its own value. Unknown keys are skipped, and the two map sections accept loosely typed
 * values.
 */
package com.lorvodex.thread_lib.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.monitor.delay_task.DelayTaskConfigRedJsonAdapter;
import com.lorvodex.thread_lib.monitor.frequent_task.FrequentTaskConfigRedJsonAdapter;
import com.lorvodex.thread_lib.monitor.long_task.LongTaskConfigRedJsonAdapter;
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReportConfigRedJsonAdapter;
import com.lorvodex.thread_lib.monitor.top_task.TopTaskConfigRedJsonAdapter;
import com.lorvodex.thread_lib.thread_pool.downgrade.DowngradeConfigRedJsonAdapter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Holds no state, so each call builds fresh result objects and one instance can be reused across
 * calls.
 */
public class ThreadPoolConfigRedJsonAdapter implements IRedJsonAdapter<ThreadPoolConfig> {

    @Override
    public ThreadPoolConfig fromJson(String json) throws IOException {
        // When the patch proxy reports this call as supported, its result is returned and none of
        // the parsing below runs.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, ThreadPoolConfigRedJsonAdapter.class, 41873);
        if (proxyResult.isSupported) {
            return (ThreadPoolConfig) proxyResult.result;
        }
        // A Java null and the literal text null both give a null config, so no reader is created
        // for them.
        if (json == null || "null".equals(json)) {
            return null;
        }
        final JsonReader jsonReader = new JsonReader(new StringReader(json));
        final ThreadPoolConfig threadPoolConfig = readConfig(jsonReader);
        // The reader is closed only after readConfig returns, and nothing after the first JSON
        // value is examined.
        jsonReader.close();

        return threadPoolConfig;
    }

    /**
     * The caller must position the reader at the value to read; exactly that one value is
     * consumed, and a top-level value that is neither null nor an object makes beginObject throw.
     */
    public ThreadPoolConfig readConfig(JsonReader reader) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, ThreadPoolConfigRedJsonAdapter.class, 41874);
        if (proxyResult.isSupported) {
            return (ThreadPoolConfig) proxyResult.result;
        }
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // Keys absent from the JSON are never passed to a setter here, so those fields keep what
        // the constructor gave them.
        ThreadPoolConfig result = new ThreadPoolConfig();
        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            switch (name) {
                // Scalar keys are read without a null check, so a JSON null for one of them makes
                // the reader throw instead of being skipped.
                case "config_version_code":
                    result.setConfigVersionCode(reader.nextInt());
                    break;
                case "local_config_enable":
                    result.setLocalConfigEnabled(reader.nextBoolean());
                    break;
                case "thread_pool_config_map":

                    // A null map becomes an empty map rather than being left unset, unlike the
                    // nested config sections further down.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        result.setThreadPoolConfigMap(new HashMap<>());
                        break;
                    }
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {

                        // The raw map holds mixed value types depending on the token: String for
                        // strings and numbers, Boolean, List of String, parsed nested configs, or
                        // null.
                        HashMap mapField = new HashMap<>();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            final String key = reader.nextName();
                            switch (reader.peek()) {
                                case STRING:
                                    mapField.put(key, reader.nextString());
                                    break;
                                case NUMBER:
                                    // Numbers are stored as their text, so a value of 8 is stored
                                    // as the string "8".
                                    mapField.put(key, reader.nextString());
                                    break;
                                case BOOLEAN:
                                    mapField.put(key, reader.nextBoolean());
                                    break;
                                case BEGIN_ARRAY:
                                    List<String> list = new ArrayList<>();
                                    reader.beginArray();
                                    while (reader.hasNext()) {
                                        // Only string elements are kept; for example ["a", 1, "b"]
                                        // becomes [a, b].
                                        if (reader.peek() == JsonToken.STRING) {
                                            list.add(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endArray();
                                    mapField.put(key, list);
                                    break;
                                case BEGIN_OBJECT:
                                    // The nested adapter reads from the shared reader and must
                                    // consume the whole object, or the enclosing loop would lose
                                    // its place.
                                    mapField.put(key, new SingleThreadPoolConfigRedJsonAdapter().read(reader));
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    mapField.put(key, null);
                                    break;
                                default:
                                    // Any other token is skipped together with its whole value,
                                    // which keeps the reader aligned on the next key.
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();
                        result.setThreadPoolConfigMap(mapField);
                    } else {
                        // A map field that is neither null nor an object is ignored and keeps its
                        // previous value.
                        reader.skipValue();
                    }
                    break;
                case "delay_task_config":
                    // A null section leaves the delay task config unset.
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                        break;
                    }
                    result.setDelayTaskConfig(new DelayTaskConfigRedJsonAdapter().readConfig(reader));
                    break;
                // Parsed with the same rules as thread_pool_config_map, except that nested objects
                // go to SingleBadTaskConfigRedJsonAdapter.readConfig.
                case "bad_task_config_map":

                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        result.setBadTaskConfigMap(new HashMap<>());
                        break;
                    }
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {

                        HashMap mapField = new HashMap<>();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            final String key = reader.nextName();
                            switch (reader.peek()) {
                                case STRING:
                                    mapField.put(key, reader.nextString());
                                    break;
                                case NUMBER:
                                    mapField.put(key, reader.nextString());
                                    break;
                                case BOOLEAN:
                                    mapField.put(key, reader.nextBoolean());
                                    break;
                                case BEGIN_ARRAY:
                                    List<String> list = new ArrayList<>();
                                    reader.beginArray();
                                    while (reader.hasNext()) {
                                        if (reader.peek() == JsonToken.STRING) {
                                            list.add(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endArray();
                                    mapField.put(key, list);
                                    break;
                                case BEGIN_OBJECT:
                                    mapField.put(key, new SingleBadTaskConfigRedJsonAdapter().readConfig(reader));
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    mapField.put(key, null);
                                    break;
                                default:
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();
                        result.setBadTaskConfigMap(mapField);
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "task_monitor_config":

                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        break;
                    }
                    result.setTaskMonitorConfig(new TaskMonitorConfigRedJsonAdapter().read(reader));
                    break;
                case "downgrade_config":
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        break;
                    }
                    result.setDowngradeConfig(new DowngradeConfigRedJsonAdapter().readDowngradeConfig(reader));
                    break;
                case "configurable_threadpool_set":
                    // A null list becomes an empty set.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        result.setConfigurableThreadPoolNameSet(new HashSet<>());
                        break;
                    }
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        HashSet<String> configurableSet = new HashSet<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // Each element is read with nextString, which also accepts numbers as
                            // text; a null or nested element makes it throw. Duplicate names
                            // collapse into one entry, for example ["a", "a"] gives a set of size
                            // one.
                            configurableSet.add(reader.nextString());
                        }
                        reader.endArray();
                        result.setConfigurableThreadPoolNameSet(configurableSet);
                        break;
                    }
                    // Any value that is not an array or null is skipped, and the set is not
                    // changed.
                    reader.skipValue();
                    break;
                case "min_wait_time_for_report_sentry":
                    result.setMinWaitTimeForReportSentry(reader.nextLong());
                    break;
                case "task_report_config":

                    // The null checks for this and the later nested sections stop the delegate
                    // adapters from ever seeing a JSON null.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        break;
                    }
                    result.setTaskReportConfig(new TaskSnapshotReportConfigRedJsonAdapter().readConfig(reader));
                    break;
                case "enable_thread_rename":
                    result.setEnableThreadRename(reader.nextBoolean());
                    break;
                case "print_long_wait_task_threshold_ms":
                    result.setPrintLongWaitTaskThresholdMs(reader.nextLong());
                    break;
                case "frequent_task_config":
                    if (reader.peek()==JsonToken.NULL){
                        reader.nextNull();
                        break;
                    }
                    result.setFrequentTaskConfig(new FrequentTaskConfigRedJsonAdapter().readConfig(reader));
                    break;
                case "top_task_config":
                    if (reader.peek()==JsonToken.NULL){
                        reader.nextNull();
                        break;
                    }
                    result.setTopTaskConfig(new TopTaskConfigRedJsonAdapter().readConfig(reader));
                    break;
                case "long_task_config":
                    if (reader.peek()==JsonToken.NULL){
                        reader.nextNull();
                        break;
                    }
                    result.setLongTaskConfig(new LongTaskConfigRedJsonAdapter().readConfig(reader));
                    break;
                // Keys this adapter does not know are skipped along with their whole value, so
                // newer JSON with extra keys still parses.
                default:
                    reader.skipValue();
            }
        }

        // Consumes the closing brace, which leaves a caller's shared reader positioned just after
        // this object.
        reader.endObject();
        return result;
    }
}
