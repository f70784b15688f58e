/*
 * Reads a TotalPssThreshold from JSON. fromJson wraps the string in a JsonReader and hands it to
 * readThreshold, which walks one object and fills the critical, complete, normal and low levels.
 * PatchProxy is consulted at the top of each method, and its result replaces the body when
 * isSupported is set.
 */
package com.lorvodex.scalpel.memory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class TotalPssThresholdRedJsonAdapter implements IRedJsonAdapter<TotalPssThreshold> {
    public TotalPssThreshold readThreshold(JsonReader reader) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy1Para(reader, this, TotalPssThresholdRedJsonAdapter.class, 52249);
        if (proxy.isSupported) {
            return (TotalPssThreshold) proxy.result;
        }
        // Consuming the null token keeps the reader aligned, which matters when readThreshold
        // reads a value inside a larger document.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // Levels missing from the JSON keep whatever values the TotalPssThreshold constructor
        // gives them.
        TotalPssThreshold threshold = new TotalPssThreshold();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "critical":
                case "criticalLevel":
                    // nextDouble's result is narrowed to float; Gson's reader also accepts a
                    // quoted number here, so "0.75" and 0.75 give the same level.
                    threshold.setCriticalLevel((float) reader.nextDouble());
                    break;
                case "complete":
                case "completeLevel":
                    threshold.setCompleteLevel((float) reader.nextDouble());
                    break;
                case "normal":
                case "normalLevel":
                    threshold.setNormalLevel((float) reader.nextDouble());
                    break;
                case "low":
                case "lowLevel":
                    threshold.setLowLevel((float) reader.nextDouble());
                    break;
                // skipValue discards any unrecognised field along with its nested content.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return threshold;
    }

    @Override
    public TotalPssThreshold fromJson(String json) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy1Para(json, this, TotalPssThresholdRedJsonAdapter.class, 52247);
        if (proxy.isSupported) {
            return (TotalPssThreshold) proxy.result;
        }
        if (json == null || "null".equals(json)) {
            return null;
        }

        JsonReader reader = new JsonReader(new StringReader(json));
        TotalPssThreshold threshold = readThreshold(reader);
        reader.close();
        return threshold;
    }
}
