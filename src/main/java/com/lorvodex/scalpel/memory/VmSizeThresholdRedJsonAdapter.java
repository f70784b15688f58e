/*
 * Builds a VmSizeThreshold from JSON text by reading one object whose keys set four float levels,
 * each under a short name or a name ending in "Level". fromJson filters out null input, then
 * parses through readThreshold using a JsonReader over the string. Each method defers to
 * PatchProxy first when it reports support.
 */
package com.lorvodex.scalpel.memory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class VmSizeThresholdRedJsonAdapter implements IRedJsonAdapter<VmSizeThreshold> {
    public VmSizeThreshold readThreshold(JsonReader reader) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy1Para(reader, this, VmSizeThresholdRedJsonAdapter.class, 52258);
        if (proxy.isSupported) {
            return (VmSizeThreshold) proxy.result;
        }
        // A null value returns null after it is consumed; any other token must be an object, or
        // beginObject throws.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        VmSizeThreshold threshold = new VmSizeThreshold();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // Keys are matched exactly and case-sensitively, so "Critical" falls to the default
            // branch and is ignored.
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
                default:
                    reader.skipValue();
                    break;
            }
        }
        // endObject consumes the closing brace, which leaves the reader just past this value.
        reader.endObject();
        return threshold;
    }

    @Override
    public VmSizeThreshold fromJson(String json) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy1Para(json, this, VmSizeThresholdRedJsonAdapter.class, 52257);
        if (proxy.isSupported) {
            return (VmSizeThreshold) proxy.result;
        }
        // Only null and the exact text "null" return early here; " null" with spaces around it
        // goes through the parser and still yields null through readThreshold.
        if (json == null || "null".equals(json)) {
            return null;
        }

        JsonReader reader = new JsonReader(new StringReader(json));
        VmSizeThreshold threshold = readThreshold(reader);
        reader.close();
        return threshold;
    }
}
