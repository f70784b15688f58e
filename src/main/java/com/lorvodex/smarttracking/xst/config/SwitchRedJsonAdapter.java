/*
 * Decodes a Switch holding two booleans, "enable" and "injectEnable", from JSON. Unknown keys are
 * skipped, and missing ones keep the values of a new Switch. fromJson wraps a string and calls
 * read, and both return a PatchProxy result instead when it is marked supported.
 */
package com.lorvodex.smarttracking.xst.config;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class SwitchRedJsonAdapter implements IRedJsonAdapter<Switch> {
    public static final Gson gson = new Gson();

    @Override
    public Switch fromJson(String json) throws IOException {
        PatchProxyResult patch = PatchProxy.proxy1Para(json, this, SwitchRedJsonAdapter.class, 46394);
        if (patch.isSupported) {
            return (Switch) patch.result;
        }
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        Switch object = read(reader);
        reader.close();
        return object;
    }

    public Switch read(JsonReader reader) throws IOException {
        PatchProxyResult patch = PatchProxy.proxy1Para(reader, this, SwitchRedJsonAdapter.class, 46397);
        if (patch.isSupported) {
            return (Switch) patch.result;
        }
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        Switch object = new Switch();

        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "enable": {
                    // nextBoolean accepts only true or false. A null, a quoted "true" or a number
                    // throws IllegalStateException and aborts the whole parse, unlike the nested
                    // adapters, which tolerate null.
                    object.setEnable(reader.nextBoolean());
                    break;
                }
                case "injectEnable": {
                    // Same strict rule; {"injectEnable": 1} fails rather than being read as true.
                    object.setInjectEnable(reader.nextBoolean());
                    break;
                }
                default: {
                    reader.skipValue();
                }
            }
        }

        reader.endObject();

        return object;
    }
}
