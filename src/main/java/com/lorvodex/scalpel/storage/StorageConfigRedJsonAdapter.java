/*
 * Builds a StorageConfig from JSON text. fromJson screens out null input and wraps the string in a
 * streaming reader, and read walks a single object, sending four level values to float setters and
 * skipping every other key. Each method first offers the call to the patch hook, whose result is
 * returned when the hook supports it.
 */
package com.lorvodex.scalpel.storage;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class StorageConfigRedJsonAdapter implements IRedJsonAdapter<StorageConfig> {

    public StorageConfig read(JsonReader in) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(in, this, StorageConfigRedJsonAdapter.class, 52408);
        if (result.isSupported) {
            return (StorageConfig) result.result;
        }
        // A JSON null in place of the object is consumed, so the reader stays positioned, and
        // yields null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        StorageConfig config = new StorageConfig();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "lowLevel":
                case "low":
                    // Each level accepts two key spellings, and the double is narrowed to float.
                    // If a key repeats, the later value wins.
                    config.setLowLevel((float) in.nextDouble());
                    break;
                case "normal":
                case "normalLevel":
                    config.setNormalLevel((float) in.nextDouble());
                    break;
                case "complete":
                case "completeLevel":
                    config.setCompleteLevel((float) in.nextDouble());
                    break;
                case "criticalLevel":
                case "critical":
                    config.setCriticalLevel((float) in.nextDouble());
                    break;
                default:
                    // skipValue consumes a whole nested value, which keeps the loop aligned on the
                    // next name.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return config;
    }

    @Override
    public StorageConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, StorageConfigRedJsonAdapter.class, 52402);
        if (result.isSupported) {
            return (StorageConfig) result.result;
        }
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        StorageConfig config = read(jsonReader);
        jsonReader.close();
        return config;
    }
}
