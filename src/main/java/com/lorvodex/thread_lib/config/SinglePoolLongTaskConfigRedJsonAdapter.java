/*
 * Reads a SinglePoolLongTaskConfig from JSON text. fromJson screens out null input, and readConfig
 * walks one object, setting longTaskThresholdMs and monitorRatio and skipping every other key.
 */
package com.lorvodex.thread_lib.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class SinglePoolLongTaskConfigRedJsonAdapter implements IRedJsonAdapter<SinglePoolLongTaskConfig> {

    public SinglePoolLongTaskConfig readConfig(JsonReader jsonReader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(jsonReader, this, SinglePoolLongTaskConfigRedJsonAdapter.class,
                41480);
        if (result.isSupported) {
            return (SinglePoolLongTaskConfig) result.result;
        }
        // A JSON null in place of the object is consumed and gives a null config.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        SinglePoolLongTaskConfig config = new SinglePoolLongTaskConfig();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            // For example, {"longTaskThresholdMs":3000,"monitorRatio":0.5,"x":{}} sets the
            // threshold to 3000 and the ratio to 0.5f, and skips x with its nested object.
            switch (nextName) {
                case "longTaskThresholdMs":
                    // Read as a long, so values beyond the int range are kept; a fraction throws
                    // NumberFormatException.
                    config.setLongTaskThresholdMs(jsonReader.nextLong());
                    break;
                case "monitorRatio":
                    // Narrowed from double to float, so a value such as 0.1 is stored as the
                    // nearest float.
                    config.setMonitorRatio((float)jsonReader.nextDouble());
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return config;
    }

    @Override
    public SinglePoolLongTaskConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, SinglePoolLongTaskConfigRedJsonAdapter.class,
                41479);
        if (result.isSupported) {
            return (SinglePoolLongTaskConfig) result.result;
        }
        // Null input, or the exact text "null", returns null without any parsing.
        if (json != null && !"null".equals(json)) {
            JsonReader jsonReader = new JsonReader(new StringReader(json));
            SinglePoolLongTaskConfig readConfig = readConfig(jsonReader);
            jsonReader.close();
            return readConfig;
        }
        return null;
    }
}
