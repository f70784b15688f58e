/*
 * Parses JSON into an FDThreshold with a Gson streaming reader. fromJson handles a complete
 * string, and readThreshold consumes exactly one value from a shared reader, so a parent adapter
 * can call it mid-object. Each level can be named by two keys that feed the same setter.
 */
package com.lorvodex.scalpel.memory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class FDThresholdRedJsonAdapter implements IRedJsonAdapter<FDThreshold> {
    @Override
    public FDThreshold fromJson(String s) throws IOException {
        // PatchProxy can intercept the call and return its own FDThreshold.
        PatchProxyResult result = PatchProxy.proxy1Para(s, this, FDThresholdRedJsonAdapter.class, 52090);
        if(result.isSupported) {
            return (FDThreshold)result.result;
        } else if(s != null && !"null".equals(s)) {
            JsonReader jsonReader = new JsonReader(new StringReader(s));
            FDThreshold threshold = this.readThreshold(jsonReader);
            jsonReader.close();
            return threshold;
        } else {
            return null;
        }
    }

    public FDThreshold readThreshold(JsonReader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, FDThresholdRedJsonAdapter.class, 52091);
        if(result.isSupported) {
            return (FDThreshold)result.result;
        } else if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            // Fields not mentioned in the JSON keep FDThreshold's constructor defaults.
            FDThreshold threshold = new FDThreshold();
            reader.beginObject();

            while(reader.hasNext()) {
                String name = reader.nextName();
                switch(name) {
                    case "lowLevel":
                        // Values are read as double and cast to float. Keys are handled in stream
                        // order, so with duplicate or aliased keys the last one read sets the
                        // field.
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
                        // Any other key has its value skipped whole, whatever its type.
                        reader.skipValue();
                }
            }

            // Requires the object's closing brace; trailing names would have been consumed by the
            // loop above.
            reader.endObject();
            return threshold;
        }
    }
}
