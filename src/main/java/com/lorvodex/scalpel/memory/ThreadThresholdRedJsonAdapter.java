/*
 * Parses a JSON object into a ThreadThreshold by setting four float levels. fromJson rejects null
 * text and wraps the string in a JsonReader; readThreshold reads one value from a reader already
 * positioned at it, so it also works on nested input. Each method first asks PatchProxy, and when
 * that reports isSupported, its result is returned instead of running the body.
 */
package com.lorvodex.scalpel.memory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class ThreadThresholdRedJsonAdapter implements IRedJsonAdapter<ThreadThreshold> {
    public ThreadThreshold readThreshold(JsonReader reader) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy1Para(reader, this, ThreadThresholdRedJsonAdapter.class, 52222);
        if (proxy.isSupported) {
            return (ThreadThreshold) proxy.result;
        }
        // A JSON null yields null, and nextNull consumes the token so the reader stays in step
        // with its caller.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        ThreadThreshold threshold = new ThreadThreshold();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // Each level accepts a short key and a long key, and a later duplicate overwrites an
            // earlier one, e.g. {"low":0.1,"lowLevel":0.2} leaves the low level at 0.2.
            switch (key) {
                case "critical":
                case "criticalLevel":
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
                // Unknown keys have their whole value skipped, nested objects included, so extra
                // fields do not break parsing.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return threshold;
    }

    @Override
    public ThreadThreshold fromJson(String json) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy1Para(json, this, ThreadThresholdRedJsonAdapter.class, 52220);
        if (proxy.isSupported) {
            return (ThreadThreshold) proxy.result;
        }
        // Both a Java null and the literal text "null" return null without creating a reader.
        if (json == null || "null".equals(json)) {
            return null;
        }

        JsonReader reader = new JsonReader(new StringReader(json));
        ThreadThreshold threshold = readThreshold(reader);
        reader.close();
        return threshold;
    }
}
