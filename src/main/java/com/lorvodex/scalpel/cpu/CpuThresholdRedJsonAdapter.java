/*
 * Builds a CpuThreshold from JSON text or from a reader positioned at its value, reading four
 * levels under long or short keys plus an idle level. CpuConfigRedJsonAdapter passes its shared
 * reader to read for the cpu_usage_threshold key. Each method first returns PatchProxy's result
 * when isSupported is set.
 */
package com.lorvodex.scalpel.cpu;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class CpuThresholdRedJsonAdapter implements IRedJsonAdapter<CpuThreshold> {

    /**
     * Returns null for a null string or the exact text null; otherwise parses through read and
     * closes the reader.
     */
    @Override
    public CpuThreshold fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, CpuThresholdRedJsonAdapter.class, 51966);
        if (result.isSupported) {
            return (CpuThreshold) result.result;
        } else {
            if (json == null || "null".equals(json)) return null;
            JsonReader reader = new JsonReader(new StringReader(json));
            CpuThreshold data = read(reader);
            reader.close();
            return data;
        }
    }

    /**
     * A null token is consumed and null returned, leaving the reader after it; otherwise exactly
     * one object is consumed.
     */
    public CpuThreshold read(JsonReader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, CpuThresholdRedJsonAdapter.class, 51968);
        if (result.isSupported) {
            return (CpuThreshold) result.result;
        } else {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            CpuThreshold data = new CpuThreshold();
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    // Numbers are read as double and narrowed to float, so 0.1 is stored as the
                    // nearest float; quoted numeric strings such as "0.5" are also accepted by
                    // nextDouble.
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
                    // Idle has only this one spelling, so idleLevel falls to the default branch
                    // and is ignored.
                    case "idle":
                        data.setIdleLevel((float) reader.nextDouble());
                        break;

                    default:
                        // skipValue discards the whole value of an unknown key, so extra fields do
                        // not break parsing.
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return data;
        }
    }
}
