/*
 * Builds a UrtPointConfigItem from a JSON object holding a numeric point id, a string key and a
 * collection of parameter key descriptors. pointId and pointKey accept an explicit JSON null and
 * store it. The parameter array becomes a HashSet whose elements come from
 * UrtPointParamKeyItemRedJsonAdapter.read on the same reader. UrtPointConfigListRedJsonAdapter
 * calls this read for each object in its list, so this adapter sits between the list and the
 * parameter items.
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
import java.util.HashSet;

public class UrtPointConfigItemRedJsonAdapter implements IRedJsonAdapter<UrtPointConfigItem> {
    public static final Gson gson = new Gson();

    public UrtPointConfigItem read(JsonReader reader) throws IOException {
        // A supported proxy result is returned immediately, leaving the reader where it was.
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, UrtPointConfigItemRedJsonAdapter.class, 53212);
        if (result.isSupported) {
            return (UrtPointConfigItem) result.result;
        }
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        UrtPointConfigItem instance = new UrtPointConfigItem();
        reader.beginObject();
        while (reader.hasNext()) {
            String nextName = reader.nextName();
            switch (nextName) {
                case "pointId":
                    // An explicit null is consumed and stored as null, overwriting any earlier
                    // value. A number goes through nextInt, which throws on fractions such as 2.5.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        instance.setPointId(null);
                        break;
                    }
                    instance.setPointId(reader.nextInt());
                    break;
                case "pointKey":
                    // The key behaves the same way: an explicit null is stored, and a number token
                    // is returned by nextString as its text.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        instance.setPointKey(null);
                        break;
                    }
                    instance.setPointKey(reader.nextString());
                    break;
                // There are three outcomes: null stores null, an array is rebuilt as a set, and
                // any other value is skipped.
                case "paramKeyList":
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        instance.setParamKeyList(null);
                        break;
                    }
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        // Collecting into a HashSet merges elements that are equal under
                        // UrtPointParamKeyItem's equals and hashCode and keeps at most one null,
                        // so [null, null] yields a set of size 1. Array order is not kept.
                        HashSet<UrtPointParamKeyItem> list = new HashSet<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            if (reader.peek() == JsonToken.NULL) {
                                reader.nextNull();
                                list.add(null);
                                continue;
                            }
                            // Each non-null element goes to the item adapter, whose beginObject
                            // throws if the element is a number or string rather than an object.
                            list.add(new UrtPointParamKeyItemRedJsonAdapter().read(reader));
                        }
                        reader.endArray();
                        instance.setParamKeyList(list);
                        break;
                    }
                    // A value that is neither null nor an array, such as a string, is skipped and
                    // leaves paramKeyList as it was.
                    reader.skipValue();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return instance;
    }

    @Override
    public UrtPointConfigItem fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, UrtPointConfigItemRedJsonAdapter.class, 53210);
        if (result.isSupported) {
            return (UrtPointConfigItem) result.result;
        }
        if(json == null||"null".equals(json)){ return null;}
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        UrtPointConfigItem instance = read(jsonReader);
        jsonReader.close();
        return instance;
    }


}
