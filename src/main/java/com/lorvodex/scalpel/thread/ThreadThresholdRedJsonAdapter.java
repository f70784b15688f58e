/*
 * Reads a ThreadThreshold from JSON, the type the thread config adapter fills for
 * thread_usage_threshold. fromJson turns a string into a reader and delegates to read, which walks
 * one object and stores four float levels. Both methods return the patch hook's result when the
 * hook supports the call.
 */
package com.lorvodex.scalpel.thread;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class ThreadThresholdRedJsonAdapter implements IRedJsonAdapter<ThreadThreshold> {

    public ThreadThreshold read(JsonReader in) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(in, this, ThreadThresholdRedJsonAdapter.class, 52527);
        if (result.isSupported) {
            return (ThreadThreshold) result.result;
        }
        // Null yields null after the token is consumed, so an enclosing object's loop can
        // continue.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        ThreadThreshold threshold = new ThreadThreshold();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "lowLevel":
                case "low":
                    // Each level is read as a double and cast to float, so 0.85 is stored as the
                    // nearest float.
                    threshold.setLowLevel((float) in.nextDouble());
                    break;
                case "normal":
                case "normalLevel":
                    threshold.setNormalLevel((float) in.nextDouble());
                    break;
                case "complete":
                case "completeLevel":
                    // Keys match case-sensitively, so Complete or COMPLETE falls to the default
                    // branch and is skipped.
                    threshold.setCompleteLevel((float) in.nextDouble());
                    break;
                case "criticalLevel":
                case "critical":
                    threshold.setCriticalLevel((float) in.nextDouble());
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return threshold;
    }

    @Override
    public ThreadThreshold fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, ThreadThresholdRedJsonAdapter.class, 52525);
        if (result.isSupported) {
            return (ThreadThreshold) result.result;
        }
        // Input that is null or exactly the four characters null returns null. Input with
        // surrounding spaces goes to the reader.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        ThreadThreshold threshold = read(jsonReader);
        jsonReader.close();
        return threshold;
    }
}
