/*
 * Turns a JSON string or an open JsonReader into a BatteryConfig holding four float levels.
 * fromJson handles the null cases, wraps the text in a reader and hands it to read, which walks
 * one object. Both methods first let PatchProxy supply the result when it reports support.
 */
package com.lorvodex.scalpel.battery;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads a BatteryConfig from JSON with Gson's JsonReader.
 */
public class BatteryConfigRedJsonAdapter implements IRedJsonAdapter<BatteryConfig> {

    /**
     * Returns null for a null string or the exact text null; padded text such as " null " still
     * reaches read, which returns null for the null token.
     */
    @Override
    public BatteryConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, BatteryConfigRedJsonAdapter.class, 51878);
        if (result.isSupported) {
            return (BatteryConfig) result.result;
        } else {
            if (json == null || "null".equals(json)) return null;
            JsonReader reader = new JsonReader(new StringReader(json));
            BatteryConfig data = read(reader);
            reader.close();
            return data;
        }
    }

    /**
     * Reads exactly one value and leaves the reader just after it, so a caller may pass a reader
     * it keeps using. Keys that are absent keep whatever BatteryConfig's constructor set, and for
     * duplicate keys the last one wins.
     */
    public BatteryConfig read(JsonReader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, BatteryConfigRedJsonAdapter.class, 51879);
        if (result.isSupported) {
            return (BatteryConfig) result.result;
        } else {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            BatteryConfig data = new BatteryConfig();
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    // Each level accepts a long and a short key; a value such as 0.95 is read as a
                    // double and narrowed to float. A non-numeric value makes nextDouble throw and
                    // the whole read fails.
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

                    // Unknown keys are skipped along with their whole value, including nested
                    // objects or arrays, so extra fields do not stop parsing.
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return data;
        }
    }
}
