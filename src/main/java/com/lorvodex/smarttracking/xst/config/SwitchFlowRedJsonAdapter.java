/*
 * Decodes a SwitchFlow with three nested fields, each nested adapter reading from the same
 * JsonReader in place. "pages" goes to PagesRedJsonAdapter, and both "forbidPoints" and "points"
 * go to PointsRedJsonAdapter. fromJson wraps a string and calls read; both consult PatchProxy
 * first and return its result when it is marked supported. Keys are handled in the order they
 * appear, and a repeated key overwrites the earlier value through the setter.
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

public class SwitchFlowRedJsonAdapter implements IRedJsonAdapter<SwitchFlow> {
    public static final Gson gson = new Gson();

    @Override
    public SwitchFlow fromJson(String json) throws IOException {
        PatchProxyResult patch = PatchProxy.proxy1Para(json, this, SwitchFlowRedJsonAdapter.class, 46361);
        if (patch.isSupported) {
            return (SwitchFlow) patch.result;
        }
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        SwitchFlow object = read(reader);
        reader.close();
        return object;
    }

    public SwitchFlow read(JsonReader reader) throws IOException {
        PatchProxyResult patch = PatchProxy.proxy1Para(reader, this, SwitchFlowRedJsonAdapter.class, 46363);
        if (patch.isSupported) {
            return (SwitchFlow) patch.result;
        }
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        SwitchFlow object = new SwitchFlow();

        // Fields missing from the input keep the values a new SwitchFlow holds.
        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "pages": {
                    // An explicit null gives an empty Pages, clearing any earlier value.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        object.setPages(new Pages());
                    } else {
                        // A fresh nested adapter is made for each field read; PagesRedJsonAdapter
                        // keeps no per-instance state, so nothing carries over between calls.
                        object.setPages(new PagesRedJsonAdapter().read(reader));
                    }
                    break;
                }
                case "forbidPoints": {
                    // Unlike "pages", a null here sets the field to null, so code reading
                    // forbidPoints or points must allow for it.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        object.setForbidPoints(null);
                    } else {
                        object.setForbidPoints(new PointsRedJsonAdapter().read(reader));
                    }
                    break;
                }
                case "points": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        object.setPoints(null);
                    } else {
                        object.setPoints(new PointsRedJsonAdapter().read(reader));
                    }
                    break;
                }
                // Unknown keys are skipped whole, with any nested objects or arrays under them, so
                // the loop resumes at the next name.
                default: {
                    reader.skipValue();
                }
            }
        }

        reader.endObject();

        return object;
    }
}
