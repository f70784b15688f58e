/*
 * Parses a StidFuncConfig from JSON: two integer length limits, an enable flag, and a nested step
 * object. The nested object is delegated to StidDefMaxStepRedJsonAdapter.read on the same reader,
 * so one pass over the text fills both levels. fromJson builds a reader over a string and calls
 * read. read can also be called on a reader that is already positioned at the value.
 */
package com.lorvodex.smarttracking.pass.stid;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class StidFuncConfigRedJsonAdapter implements IRedJsonAdapter<StidFuncConfig> {
    public static final Gson gson = new Gson();

    public StidFuncConfig read(JsonReader reader) throws IOException {
        // A supported proxy result is returned as-is, and no tokens are consumed from the reader.
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, StidFuncConfigRedJsonAdapter.class, 53180);
        if (result.isSupported) {
            return (StidFuncConfig) result.result;
        }
        // A top-level JSON null is consumed and yields null rather than an empty config.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        StidFuncConfig instance = new StidFuncConfig();
        reader.beginObject();
        while (reader.hasNext()) {
            String nextName = reader.nextName();
            switch (nextName) {
                // The integer and boolean fields use nextInt and nextBoolean, so a null or wrongly
                // typed value throws here rather than being skipped.
                case "st_id_max_len":
                    instance.setStidMaxLen(reader.nextInt());
                    break;
                case "st_ex_max_len":
                    instance.setStidExMaxLen(reader.nextInt());
                    break;
                case "stid_enable":
                    instance.setEnabledStid(reader.nextBoolean());
                    break;
                case "st_id_def_max_step":
                    // A null is consumed and keeps the default object. A value that is not an
                    // object throws at the nested beginObject.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        break;
                    }
                    // The nested read consumes the whole inner object, leaving the reader at this
                    // object's next name. A fresh adapter is built for each occurrence of the key.
                    instance.setStidDefMaxStep(new StidDefMaxStepRedJsonAdapter().read(reader));
                    break;
                default:
                    // Any other key is skipped with its full value, however deeply nested.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return instance;
    }

    @Override
    public StidFuncConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, StidFuncConfigRedJsonAdapter.class, 53178);
        if (result.isSupported) {
            return (StidFuncConfig) result.result;
        }
        // Only a null reference or the exact four-character text null returns early. Anything else
        // goes through the reader.
        if(json == null||"null".equals(json)){ return null;}
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        StidFuncConfig instance = read(jsonReader);
        jsonReader.close();
        return instance;
    }


}
