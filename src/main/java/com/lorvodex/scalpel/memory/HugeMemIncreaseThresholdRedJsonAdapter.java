/*
 * Deserializes a HugeMemIncreaseThreshold with Gson's JsonReader for the RedJson adapter contract.
 * fromJson wraps a string in a reader, delegates to readThreshold and closes the reader.
 * readThreshold works on any reader positioned at the value, which is how
 * MemoryConfigRedJsonAdapter reads the "huge_mem_inc_default" field. The four levels each accept a
 * bare key and a key ending in "Level".
 */
package com.lorvodex.scalpel.memory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class HugeMemIncreaseThresholdRedJsonAdapter implements IRedJsonAdapter<HugeMemIncreaseThreshold> {
    @Override
    public HugeMemIncreaseThreshold fromJson(String s) throws IOException {
        // When PatchProxy reports the call as supported, its result is returned without parsing.
        PatchProxyResult result = PatchProxy.proxy1Para(s, this, HugeMemIncreaseThresholdRedJsonAdapter.class, 52103);
        if(result.isSupported) {
            return (HugeMemIncreaseThreshold)result.result;
        } else if(s != null && !"null".equals(s)) {
            JsonReader jsonReader = new JsonReader(new StringReader(s));
            HugeMemIncreaseThreshold threshold = this.readThreshold(jsonReader);
            jsonReader.close();
            return threshold;
        } else {
            return null;
        }
    }

    public HugeMemIncreaseThreshold readThreshold(JsonReader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, HugeMemIncreaseThresholdRedJsonAdapter.class, 52104);
        if(result.isSupported) {
            return (HugeMemIncreaseThreshold)result.result;
        } else if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            // Starts from the constructor's defaults. Only the keys present overwrite them.
            HugeMemIncreaseThreshold threshold = new HugeMemIncreaseThreshold();
            reader.beginObject();

            while(reader.hasNext()) {
                String name = reader.nextName();
                switch(name) {
                    case "lowLevel":
                        // A value that is not a number or numeric string makes nextDouble throw,
                        // which aborts the whole parse. Example: "lowLevel":1.25 sets the low
                        // level to 1.25f.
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
                    // Alias of "lowLevel"; whichever of the two comes later in the object decides
                    // the value.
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
                        // skipValue discards the value of an unrecognised key, including a nested
                        // structure, so the loop resumes at the next name.
                        reader.skipValue();
                }
            }

            // Fails with an exception unless the object ends here.
            reader.endObject();
            return threshold;
        }
    }
}
