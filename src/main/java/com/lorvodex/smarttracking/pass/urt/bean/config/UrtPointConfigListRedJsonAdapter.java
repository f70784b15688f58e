/*
 * Reads a UrtPointConfigList wrapper whose one recognised key holds an array of point configs.
 * Each object element is decoded by UrtPointConfigItemRedJsonAdapter.read on the shared reader,
 * which in turn decodes that item's parameter keys. One call to fromJson therefore walks the whole
 * nested structure. Elements are stored in an ArrayList in array order.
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
import java.util.ArrayList;

public class UrtPointConfigListRedJsonAdapter implements IRedJsonAdapter<UrtPointConfigList> {
    public static final Gson gson = new Gson();

    public UrtPointConfigList read(JsonReader reader) throws IOException {
        // When the proxy supports the call, its result is used and nothing is parsed.
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, UrtPointConfigListRedJsonAdapter.class, 53253);
        if (result.isSupported) {
            return (UrtPointConfigList) result.result;
        }
        // A top-level null is consumed and returns null instead of an empty wrapper.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        UrtPointConfigList instance = new UrtPointConfigList();
        reader.beginObject();
        while (reader.hasNext()) {
            String nextName = reader.nextName();
            switch (nextName) {
                case "android_urt_point_list":
                    // A null list value is consumed without calling the setter, so the instance
                    // keeps whatever list it was constructed with.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        break;
                    }
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<UrtPointConfigItem> list = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // Elements are handled by token type: objects are parsed, nulls are
                            // kept as null entries, and anything else is skipped. For example,
                            // [{"pointId":1}, null, 7] gives a list of two entries, the item and
                            // then null.
                            JsonToken peek = reader.peek();
                            if (peek == JsonToken.BEGIN_OBJECT) {
                                list.add(new UrtPointConfigItemRedJsonAdapter().read(reader));
                            } else if (peek == JsonToken.NULL) {
                                reader.nextNull();
                                list.add(null);
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endArray();
                        instance.setUrtPointConfigList(list);
                        break;
                    }
                    // A non-array value such as a string or object is skipped, and no list is set.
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
    public UrtPointConfigList fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, UrtPointConfigListRedJsonAdapter.class, 53252);
        if (result.isSupported) {
            return (UrtPointConfigList) result.result;
        }
        // Only a null reference or the exact text null returns null early.
        if(json == null||"null".equals(json)){ return null;}
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        UrtPointConfigList instance = read(jsonReader);
        jsonReader.close();
        return instance;
    }


}
