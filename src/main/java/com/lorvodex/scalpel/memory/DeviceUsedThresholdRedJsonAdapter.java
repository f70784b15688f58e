/*
 * Builds a DeviceUsedThreshold from JSON with Gson's streaming JsonReader, for the RedJson adapter
 * interface. fromJson parses a whole string and closes its reader. readThreshold reads one value
 * from a reader already positioned at it, which lets MemoryConfigRedJsonAdapter reuse it for a
 * nested field. Each of the four levels accepts a short key and a long key.
 */
package com.lorvodex.scalpel.memory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class DeviceUsedThresholdRedJsonAdapter implements IRedJsonAdapter<DeviceUsedThreshold> {
    @Override
    public DeviceUsedThreshold fromJson(String s) throws IOException {
        // If PatchProxy supplies a result, parsing is skipped entirely.
        PatchProxyResult result = PatchProxy.proxy1Para(s, this, DeviceUsedThresholdRedJsonAdapter.class, 52081);
        if(result.isSupported) {
            return (DeviceUsedThreshold)result.result;
        } else if(s != null && !"null".equals(s)) {
            JsonReader jsonReader = new JsonReader(new StringReader(s));
            DeviceUsedThreshold threshold = this.readThreshold(jsonReader);
            jsonReader.close();
            return threshold;
        } else {
            return null;
        }
    }

    public DeviceUsedThreshold readThreshold(JsonReader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, DeviceUsedThresholdRedJsonAdapter.class, 52083);
        if(result.isSupported) {
            return (DeviceUsedThreshold)result.result;
        } else if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            // Levels absent from the JSON keep whatever values DeviceUsedThreshold's constructor
            // gives them.
            DeviceUsedThreshold threshold = new DeviceUsedThreshold();
            reader.beginObject();

            while(reader.hasNext()) {
                String name = reader.nextName();
                switch(name) {
                    case "lowLevel":
                        // nextDouble also accepts a numeric string. The cast to float narrows the
                        // value. When both "low" and "lowLevel" appear, the key read later wins:
                        // {"low":0.5,"lowLevel":0.7} leaves 0.7.
                        threshold.setLowLevel((float)reader.nextDouble());
                        break;
                    case "normal":
                        threshold.setNormalLevel((float)reader.nextDouble());
                        break;
                    case "complete":
                        threshold.setCompleteLevel((float)reader.nextDouble());
                        break;
                    case "normalLevel":
                        threshold.setNormalLevel((float)reader.nextDouble());
                        break;
                    case "low":
                        threshold.setLowLevel((float)reader.nextDouble());
                        break;
                    case "completeLevel":
                        threshold.setCompleteLevel((float)reader.nextDouble());
                        break;
                    case "criticalLevel":
                        threshold.setCriticalLevel((float)reader.nextDouble());
                        break;
                    case "critical":
                        threshold.setCriticalLevel((float)reader.nextDouble());
                        break;
                    default:
                        // Unknown keys are skipped, nested objects and arrays included, so new
                        // server fields do not break parsing.
                        reader.skipValue();
                }
            }

            // The closing brace must follow, or JsonReader throws.
            reader.endObject();
            return threshold;
        }
    }
}
