/*
 * Reads a JavaHeapThreshold from JSON through Gson's JsonReader to fit the RedJson adapter
 * interface. fromJson parses a full string and closes its own reader. readThreshold reads a single
 * value from a reader it does not own, so MemoryConfigRedJsonAdapter can use it for the
 * "java_heap" field. Short and long key names are accepted for each of the four levels.
 */
package com.lorvodex.scalpel.memory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class JavaHeapThresholdRedJsonAdapter implements IRedJsonAdapter<JavaHeapThreshold> {
    @Override
    public JavaHeapThreshold fromJson(String s) throws IOException {
        // PatchProxy may answer the call itself; its result is then returned as is.
        PatchProxyResult result = PatchProxy.proxy1Para(s, this, JavaHeapThresholdRedJsonAdapter.class, 52134);
        if(result.isSupported) {
            return (JavaHeapThreshold)result.result;
        } else if(s != null && !"null".equals(s)) {
            JsonReader jsonReader = new JsonReader(new StringReader(s));
            JavaHeapThreshold threshold = this.readThreshold(jsonReader);
            jsonReader.close();
            return threshold;
        } else {
            return null;
        }
    }

    public JavaHeapThreshold readThreshold(JsonReader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, JavaHeapThresholdRedJsonAdapter.class, 52135);
        if(result.isSupported) {
            return (JavaHeapThreshold)result.result;
        } else if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            // Fields missing from the JSON keep the defaults JavaHeapThreshold starts with.
            JavaHeapThreshold threshold = new JavaHeapThreshold();
            reader.beginObject();

            while(reader.hasNext()) {
                String name = reader.nextName();
                switch(name) {
                    case "lowLevel":
                        // nextDouble accepts a number or a string holding one, and the float cast
                        // then narrows it. With "low":0.4 followed by "lowLevel":0.6, the low
                        // level ends at 0.6.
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
                        // Skips the value of any other key, nested content included.
                        reader.skipValue();
                }
            }

            // An exception follows if the object is not closed here.
            reader.endObject();
            return threshold;
        }
    }
}
