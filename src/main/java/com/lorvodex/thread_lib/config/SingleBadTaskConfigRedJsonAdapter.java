/*
 * Reads a SingleBadTaskConfig from JSON text with Gson's streaming JsonReader. fromJson screens
 * out null input, then readConfig walks one object and calls a setter for each known key. Unknown
 * keys, including nested objects or arrays, are skipped. Keys missing from the input leave the
 * matching fields as the no-argument constructor set them.
 */
package com.lorvodex.thread_lib.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class SingleBadTaskConfigRedJsonAdapter implements IRedJsonAdapter<SingleBadTaskConfig> {

    public SingleBadTaskConfig readConfig(JsonReader jsonReader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(jsonReader, this, SingleBadTaskConfigRedJsonAdapter.class,
                41416);
        if (result.isSupported) {
            return (SingleBadTaskConfig) result.result;
        }
        // A JSON null in place of the object is consumed and mapped to a null config, which keeps
        // the reader in step.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        SingleBadTaskConfig config = new SingleBadTaskConfig();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            // For example, {"task_name":"upload","core_pool_size":2,"x":[1]} sets the task name
            // and the core pool size and skips x; no other setter is called.
            switch (nextName) {
                case "thread_pool_name":
                    // Only the two string keys accept a JSON null, which leaves their field
                    // untouched. The numeric and boolean keys throw on a null or on a value of
                    // another type.
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                    } else {
                        config.setThreadPoolName(jsonReader.nextString());
                    }
                    break;
                case "use_substr_match":
                    config.setUseSubstrMatch(jsonReader.nextBoolean());
                    break;
                case "task_name":
                    if (jsonReader.peek() == JsonToken.NULL){
                        jsonReader.nextNull();
                    } else {
                        config.setTaskName(jsonReader.nextString());
                    }
                    break;
                case "core_pool_size":
                    config.setCorePoolSize(jsonReader.nextInt());
                    break;
                case "max_pool_size":
                    config.setMaxPoolSize(jsonReader.nextInt());
                    break;
                case "keep_alive_time":
                    config.setKeepAliveTime(jsonReader.nextLong());
                    break;
                case "max_queue_size":
                    // The JSON key max_queue_size feeds setQueueSize.
                    config.setQueueSize(jsonReader.nextInt());
                    break;
                case "task_priority":
                    config.setTaskPriority(jsonReader.nextInt());
                    break;
                default:
                    // skipValue consumes one whole value, nested objects and arrays included, so
                    // the loop resumes at the next key.
                    jsonReader.skipValue();
                    break;
            }
        }
        // endObject needs every value inside the object to have been consumed, and each case above
        // consumes its value.
        jsonReader.endObject();
        return config;
    }

    @Override
    public SingleBadTaskConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, SingleBadTaskConfigRedJsonAdapter.class, 41415);
        if (result.isSupported) {
            return (SingleBadTaskConfig) result.result;
        }
        // Null input, or the exact text "null", returns null without any parsing. Any other text
        // must hold one object or a JSON null.
        if (json != null && !"null".equals(json)) {
            JsonReader jsonReader = new JsonReader(new StringReader(json));
            SingleBadTaskConfig readConfig = readConfig(jsonReader);
            jsonReader.close();
            return readConfig;
        }
        return null;
    }
}
