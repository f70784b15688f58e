/*
 * Reads a SinglePoolDelayTaskConfig from JSON text. fromJson screens out null input, and
 * readConfig walks one object, setting only monitorRatio and skipping every other key along with
 * its whole value.
 */
package com.lorvodex.thread_lib.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class SinglePoolDelayTaskConfigRedJsonAdapter implements IRedJsonAdapter<SinglePoolDelayTaskConfig> {

    public SinglePoolDelayTaskConfig readConfig(JsonReader jsonReader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(jsonReader, this, SinglePoolDelayTaskConfigRedJsonAdapter.class,
                41430);
        if (result.isSupported) {
            return (SinglePoolDelayTaskConfig) result.result;
        }
        // A JSON null in place of the object is consumed and gives a null config.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        // An empty object {} yields a config on which no setter has been called.
        SinglePoolDelayTaskConfig config = new SinglePoolDelayTaskConfig();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            switch (nextName) {
                case "monitorRatio":
                    // The double is narrowed to a float, so 0.1 becomes the nearest float, 0.1f. A
                    // JSON null, or a string that is not a number, throws.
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
    public SinglePoolDelayTaskConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, SinglePoolDelayTaskConfigRedJsonAdapter.class,
                41429);
        if (result.isSupported) {
            return (SinglePoolDelayTaskConfig) result.result;
        }
        // Null input, or the exact text "null", returns null before any JsonReader is created.
        if (json != null && !"null".equals(json)) {
            JsonReader jsonReader = new JsonReader(new StringReader(json));
            SinglePoolDelayTaskConfig readConfig = readConfig(jsonReader);
            jsonReader.close();
            return readConfig;
        }
        return null;
    }
}
