/*
 * Reads a SinglePoolFrequentTaskConfig from JSON text. fromJson screens out null input, and
 * readConfig walks one object, setting taskCountThreshold, monitorRatio and timeWindowMs and
 * skipping any other key.
 */
package com.lorvodex.thread_lib.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class SinglePoolFrequentTaskConfigRedJsonAdapter implements IRedJsonAdapter<SinglePoolFrequentTaskConfig> {

    public SinglePoolFrequentTaskConfig readConfig(JsonReader jsonReader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(jsonReader, this,
                SinglePoolFrequentTaskConfigRedJsonAdapter.class, 41458);
        if (result.isSupported) {
            return (SinglePoolFrequentTaskConfig) result.result;
        }
        // A JSON null in place of the object is consumed and gives a null config.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        SinglePoolFrequentTaskConfig config = new SinglePoolFrequentTaskConfig();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            // For example, {"taskCountThreshold":5,"timeWindowMs":1000,"other":true} sets a
            // threshold of 5 and a window of 1000, skips other, and leaves monitorRatio as
            // constructed.
            switch (nextName) {
                case "taskCountThreshold":
                    // The threshold must be a whole number within the int range; a fraction such
                    // as 2.5 makes nextInt throw NumberFormatException.
                    config.setTaskCountThreshold(jsonReader.nextInt());
                    break;
                case "monitorRatio":
                    // Narrowed from double to float, so precision beyond a float's is lost.
                    config.setMonitorRatio((float)jsonReader.nextDouble());
                    break;
                case "timeWindowMs":
                    // Read as a long, so values beyond the int range are accepted.
                    config.setTimeWindowMs(jsonReader.nextLong());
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
    public SinglePoolFrequentTaskConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, SinglePoolFrequentTaskConfigRedJsonAdapter.class,
                41457);
        if (result.isSupported) {
            return (SinglePoolFrequentTaskConfig) result.result;
        }
        // Null input, or the exact text "null", returns null without parsing.
        if (json != null && !"null".equals(json)) {
            JsonReader jsonReader = new JsonReader(new StringReader(json));
            SinglePoolFrequentTaskConfig readConfig = readConfig(jsonReader);
            jsonReader.close();
            return readConfig;
        }
        return null;
    }
}
