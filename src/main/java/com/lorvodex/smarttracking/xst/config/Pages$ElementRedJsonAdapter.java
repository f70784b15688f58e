/*
 * Gson streaming reader for Pages.Element: fromJson wraps a string in a JsonReader and hands it to
 * read, which fills a new Element key by key; read also works on a reader already positioned at an
 * element value.
 */
package com.lorvodex.smarttracking.xst.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the page instance and its tag index of a Pages.Element. Any other key is skipped.
 */
public class Pages$ElementRedJsonAdapter implements IRedJsonAdapter<Pages.Element> {

    @Override
    public Pages.Element fromJson(String json) throws IOException {
        // Null input or the JSON literal null gives null without any parsing.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        Pages.Element object = read(reader);
        reader.close();
        return object;
    }

    public Pages.Element read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        Pages.Element object = new Pages.Element();

        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "pageInstance": {
                    // A null pageInstance is consumed and leaves the field unset, so the Element
                    // keeps its default.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                    } else {
                        object.setPageInstance(reader.nextString());
                    }
                    break;
                }
                case "pageInstanceTagIndex": {
                    // There is no null check here: a null or non-numeric value makes nextInt
                    // throw.
                    object.setPageInstanceTagIndex(reader.nextInt());
                    break;
                }
                default: {
                    // skipValue drops the whole value, nested objects and arrays included, so the
                    // reader stays on the next key.
                    reader.skipValue();
                }
            }
        }

        reader.endObject();

        return object;
    }
}
