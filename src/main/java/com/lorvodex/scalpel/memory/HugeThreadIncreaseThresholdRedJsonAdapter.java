/*
 * Turns JSON into a HugeThreadIncreaseThreshold using Gson's streaming JsonReader. fromJson is the
 * string entry point and owns and closes its reader. readThreshold parses one object or null from
 * a caller-owned reader, and MemoryConfigRedJsonAdapter uses it for "huge_thread_inc_default". Two
 * spellings map to each level, so both key styles are understood.
 */
package com.lorvodex.scalpel.memory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class HugeThreadIncreaseThresholdRedJsonAdapter implements IRedJsonAdapter<HugeThreadIncreaseThreshold> {
    @Override
    public HugeThreadIncreaseThreshold fromJson(String s) throws IOException {
        // A supported PatchProxy result takes the place of the parse.
        PatchProxyResult result = PatchProxy.proxy1Para(s, this, HugeThreadIncreaseThresholdRedJsonAdapter.class, 52111);
        if(result.isSupported) {
            return (HugeThreadIncreaseThreshold)result.result;
        } else if(s != null && !"null".equals(s)) {
            JsonReader jsonReader = new JsonReader(new StringReader(s));
            HugeThreadIncreaseThreshold threshold = this.readThreshold(jsonReader);
            jsonReader.close();
            return threshold;
        } else {
            return null;
        }
    }

    public HugeThreadIncreaseThreshold readThreshold(JsonReader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, HugeThreadIncreaseThresholdRedJsonAdapter.class, 52112);
        if(result.isSupported) {
            return (HugeThreadIncreaseThreshold)result.result;
        } else if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            // Keys the JSON leaves out keep HugeThreadIncreaseThreshold's initial values.
            HugeThreadIncreaseThreshold threshold = new HugeThreadIncreaseThreshold();
            reader.beginObject();

            while(reader.hasNext()) {
                String name = reader.nextName();
                switch(name) {
                    case "lowLevel":
                        // Each numeric value is read as a double and narrowed to float. For
                        // example, "critical":3 sets the critical level to 3.0f.
                        threshold.setLowLevel((float)reader.nextDouble());
                        break;
                    case "normal":
                        threshold.setNormalLevel((float)reader.nextDouble());
                        break;
                    case "complete":
                        threshold.setCompleteLevel((float)reader.nextDouble());
                        break;
                    case "normalLevel":
                        // Same setter as "normal"; if an object carries both, the later one
                        // overwrites the earlier.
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
                        // Values of unrecognised keys are skipped whole, so extra fields are
                        // tolerated.
                        reader.skipValue();
                }
            }

            // Throws unless the current object closes here.
            reader.endObject();
            return threshold;
        }
    }
}
