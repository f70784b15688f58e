/*
 * Reads a ThreadLeakThreshold from JSON. The thread config adapter uses it for its
 * thread_leak_threshold entry, and it can also be used alone through fromJson. read consumes one
 * object and routes the low, normal, complete and critical levels, each under a short key or a
 * Level-suffixed key, to float setters, and it skips all other keys. The patch hook is consulted
 * first in both methods.
 */
package com.lorvodex.scalpel.thread;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class ThreadLeakThresholdRedJsonAdapter implements IRedJsonAdapter<ThreadLeakThreshold> {

    public ThreadLeakThreshold read(JsonReader in) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(in, this, ThreadLeakThresholdRedJsonAdapter.class, 52483);
        if (result.isSupported) {
            return (ThreadLeakThreshold) result.result;
        }
        // Consuming the null token here keeps a shared reader correctly positioned for the caller.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        ThreadLeakThreshold threshold = new ThreadLeakThreshold();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "lowLevel":
                case "low":
                    // When both low and lowLevel are present, whichever comes last in the object
                    // sets the value.
                    threshold.setLowLevel((float) in.nextDouble());
                    break;
                case "normal":
                case "normalLevel":
                    threshold.setNormalLevel((float) in.nextDouble());
                    break;
                case "complete":
                case "completeLevel":
                    threshold.setCompleteLevel((float) in.nextDouble());
                    break;
                case "criticalLevel":
                case "critical":
                    threshold.setCriticalLevel((float) in.nextDouble());
                    break;
                default:
                    // Unknown keys are consumed whole, including nested objects or arrays.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return threshold;
    }

    @Override
    public ThreadLeakThreshold fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, ThreadLeakThresholdRedJsonAdapter.class, 52481);
        if (result.isSupported) {
            return (ThreadLeakThreshold) result.result;
        }
        if (json == null || "null".equals(json)) {
            return null;
        }
        // The string is parsed with a fresh reader and only its first value is read, so trailing
        // text is not checked here.
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        ThreadLeakThreshold threshold = read(jsonReader);
        jsonReader.close();
        return threshold;
    }
}
