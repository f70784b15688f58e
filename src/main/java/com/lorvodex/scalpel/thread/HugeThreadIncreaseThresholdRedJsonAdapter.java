/*
 * Reads a HugeThreadIncreaseThreshold from JSON, either from a whole string through fromJson or
 * from an already positioned reader through read. The thread config adapter uses read to pull in
 * its huge_thread_inc_default object. read fills four float levels from keys in either spelling
 * and ignores the rest, and both entry points defer to the patch hook when it supports the call.
 */
package com.lorvodex.scalpel.thread;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class HugeThreadIncreaseThresholdRedJsonAdapter implements IRedJsonAdapter<HugeThreadIncreaseThreshold> {

    public HugeThreadIncreaseThreshold read(JsonReader in) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(in, this, HugeThreadIncreaseThresholdRedJsonAdapter.class, 52437);
        if (result.isSupported) {
            return (HugeThreadIncreaseThreshold) result.result;
        }
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Levels missing from the JSON keep whatever the no-argument constructor sets.
        HugeThreadIncreaseThreshold threshold = new HugeThreadIncreaseThreshold();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "lowLevel":
                case "low":
                    // A whole number such as 2 is read as 2.0 and stored as 2.0f. A value that is
                    // not a number makes nextDouble throw.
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
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return threshold;
    }

    @Override
    public HugeThreadIncreaseThreshold fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, HugeThreadIncreaseThresholdRedJsonAdapter.class, 52436);
        if (result.isSupported) {
            return (HugeThreadIncreaseThreshold) result.result;
        }
        // Both a Java null and the text null return null, and no reader is created.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        HugeThreadIncreaseThreshold threshold = read(jsonReader);
        jsonReader.close();
        return threshold;
    }
}
