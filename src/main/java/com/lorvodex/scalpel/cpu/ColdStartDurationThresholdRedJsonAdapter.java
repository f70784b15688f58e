/*
 * Builds a ColdStartDurationThreshold from JSON text or from a reader positioned at its value,
 * reading the same four level keys, each under two spellings. CpuConfigRedJsonAdapter calls read
 * directly for its cold_start_threshold key, so read must consume the whole object and no more.
 * Each method first returns PatchProxy's result when isSupported is set.
 */
package com.lorvodex.scalpel.cpu;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class ColdStartDurationThresholdRedJsonAdapter implements IRedJsonAdapter<ColdStartDurationThreshold> {

    /**
     * A null or exact "null" string yields null without creating a reader; any other text is
     * parsed by read and the reader is then closed.
     */
    @Override
    public ColdStartDurationThreshold fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, ColdStartDurationThresholdRedJsonAdapter.class,
                51906);
        if (result.isSupported) {
            return (ColdStartDurationThreshold) result.result;
        } else {
            if (json == null || "null".equals(json)) return null;
            JsonReader reader = new JsonReader(new StringReader(json));
            ColdStartDurationThreshold data = read(reader);
            reader.close();
            return data;
        }
    }

    /**
     * A JSON null token is consumed and returned as null; otherwise an object is required, and
     * beginObject throws on any other token, such as an array.
     */
    public ColdStartDurationThreshold read(JsonReader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, ColdStartDurationThresholdRedJsonAdapter.class,
                51909);
        if (result.isSupported) {
            return (ColdStartDurationThreshold) result.result;
        } else {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            ColdStartDurationThreshold data = new ColdStartDurationThreshold();
            reader.beginObject();
            while (reader.hasNext()) {
                // Keys are matched case-sensitively, so "Complete" falls to the default branch.
                // With {"low":1,"lowLevel":2} the setter runs twice and the level ends as 2.0.
                switch (reader.nextName()) {
                    case "completeLevel":
                    case "complete":
                        data.setCompleteLevel((float) reader.nextDouble());
                        break;
                    case "normalLevel":
                    case "normal":
                        data.setNormalLevel((float) reader.nextDouble());
                        break;
                    case "lowLevel":
                    case "low":
                        data.setLowLevel((float) reader.nextDouble());
                        break;
                    case "criticalLevel":
                    case "critical":
                        data.setCriticalLevel((float) reader.nextDouble());
                        break;

                    default:
                        reader.skipValue();
                        break;
                }
            }
            // Consuming the closing brace leaves a shared reader on the next key of the enclosing
            // object.
            reader.endObject();
            return data;
        }
    }
}
