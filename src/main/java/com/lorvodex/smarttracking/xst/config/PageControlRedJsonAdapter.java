/*
 * Turns JSON into a PageControl whose only field read is forbidPages; every other key is skipped.
 * fromJson wraps a string in a JsonReader and hands it to read. read can also be called on a
 * reader that another adapter is already walking, as long as the reader sits at the start of the
 * value. Both methods first ask PatchProxy, passing their argument, the instance, the class and a
 * numeric id. When the answer is marked supported, its result is returned and no parsing happens.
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

public class PageControlRedJsonAdapter implements IRedJsonAdapter<PageControl> {
    public static final Gson gson = new Gson();

    @Override
    public PageControl fromJson(String json) throws IOException {
        PatchProxyResult patch = PatchProxy.proxy1Para(json, this, PageControlRedJsonAdapter.class, 46221);
        if (patch.isSupported) {
            return (PageControl) patch.result;
        }
        // Only the exact text "null" short-cuts here; " null" with spaces still reaches read,
        // which returns null through its own NULL check.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        PageControl object = read(reader);
        reader.close();
        return object;
    }

    public PageControl read(JsonReader reader) throws IOException {
        PatchProxyResult patch = PatchProxy.proxy1Para(reader, this, PageControlRedJsonAdapter.class, 46224);
        if (patch.isSupported) {
            return (PageControl) patch.result;
        }
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        PageControl object = new PageControl();

        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "forbidPages": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        object.setForbidPages(null);
                    } else {
                        object.setForbidPages(new PagesRedJsonAdapter().read(reader));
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
