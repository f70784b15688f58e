/*
 * Decodes a Pages object whose "pages" key holds an array of elements, each decoded by
 * Pages$ElementRedJsonAdapter. fromJson feeds a string through read. read also serves the
 * PageControl and SwitchFlow adapters, working on the reader they share. Each method first returns
 * a PatchProxy result when it is marked supported, skipping the parse.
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
import java.util.ArrayList;

public class PagesRedJsonAdapter implements IRedJsonAdapter<Pages> {
    public static final Gson gson = new Gson();

    @Override
    public Pages fromJson(String json) throws IOException {
        PatchProxyResult patch = PatchProxy.proxy1Para(json, this, PagesRedJsonAdapter.class, 46270);
        if (patch.isSupported) {
            return (Pages) patch.result;
        }
        // A blank or whitespace-only string is not caught here; JsonReader then fails with an
        // end-of-input error when read peeks.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        Pages object = read(reader);
        reader.close();
        return object;
    }

    public Pages read(JsonReader reader) throws IOException {
        PatchProxyResult patch = PatchProxy.proxy1Para(reader, this, PagesRedJsonAdapter.class, 46273);
        if (patch.isSupported) {
            return (Pages) patch.result;
        }
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        Pages object = new Pages();

        // beginObject throws if the value is an array or a primitive, so the input must be an
        // object such as {"pages": [...]}.
        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "pages": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        // An explicit null becomes an empty list rather than null, so "pages":
                        // null gives a list with nothing in it.
                        object.setPages(new ArrayList<>());
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<Pages.Element> value = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            JsonToken token = reader.peek();
                            // Objects are decoded into elements. Null entries, numbers, strings
                            // and nested arrays are dropped, so [{...},
                            // null, 3] gives a list of one.
                            if (token == JsonToken.BEGIN_OBJECT) {
                                value.add(new Pages$ElementRedJsonAdapter().read(reader));
                            } else if (token == JsonToken.NULL) {
                                reader.nextNull();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endArray();
                        object.setPages(value);
                    } else {
                        reader.skipValue();
                    }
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
