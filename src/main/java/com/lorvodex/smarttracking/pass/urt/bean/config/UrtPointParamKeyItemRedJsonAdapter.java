/*
 * Decodes one UrtPointParamKeyItem, holding a path string, a key string and a necessary flag, from
 * a JSON object. It is the innermost adapter and is called for each array element by
 * UrtPointConfigItemRedJsonAdapter on that adapter's reader. fromJson offers the same parse for a
 * standalone string.
 */
package com.lorvodex.smarttracking.pass.urt.bean.config;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class UrtPointParamKeyItemRedJsonAdapter implements IRedJsonAdapter<UrtPointParamKeyItem> {
    public static final Gson gson = new Gson();

    public UrtPointParamKeyItem read(JsonReader reader) throws IOException {
        // A supported proxy result is returned before any token is read.
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, UrtPointParamKeyItemRedJsonAdapter.class, 53262);
        if (result.isSupported) {
            return (UrtPointParamKeyItem) result.result;
        }
        // A JSON null is consumed and yields null. Inside the enclosing set, that caller handles
        // the null itself before delegating.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        UrtPointParamKeyItem instance = new UrtPointParamKeyItem();
        reader.beginObject();
        while (reader.hasNext()) {
            String nextName = reader.nextName();
            switch (nextName) {
                case "pbPath":
                    // Explicit nulls for pbPath and key are stored as null. For a number value,
                    // nextString returns its text, so {"key":12} sets key to "12".
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        instance.setPbPath(null);
                        break;
                    }
                    instance.setPbPath(reader.nextString());
                    break;
                case "key":
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        instance.setKey(null);
                        break;
                    }
                    instance.setKey(reader.nextString());
                    break;
                case "necessary":
                    // necessary has no null branch, so a null or string value makes nextBoolean
                    // throw and aborts the whole parse, including any enclosing set and list.
                    instance.setNecessary(reader.nextBoolean());
                    break;
                default:
                    // Unrecognised keys are skipped with their whole value, keeping the loop on
                    // the next name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return instance;
    }

    @Override
    public UrtPointParamKeyItem fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, UrtPointParamKeyItemRedJsonAdapter.class, 53261);
        if (result.isSupported) {
            return (UrtPointParamKeyItem) result.result;
        }
        // A null reference or the exact text null returns null without creating a reader.
        if(json == null||"null".equals(json)){ return null;}
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        UrtPointParamKeyItem instance = read(jsonReader);
        jsonReader.close();
        return instance;
    }


}
