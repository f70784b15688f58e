/*
 * Reads a UrtFuncConfig from a JSON object: one enable flag and four integer limits for queue
 * lengths and parameter sizes, each matched by its exact key. Other keys are skipped. Keys that
 * never appear leave the instance's initial values in place. fromJson feeds a string through read,
 * and both methods return a supported proxy result before parsing.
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

public class UrtFuncConfigRedJsonAdapter implements IRedJsonAdapter<UrtFuncConfig> {
    public static final Gson gson = new Gson();

    public UrtFuncConfig read(JsonReader reader) throws IOException {
        // If the proxy handles the call, its result is returned without reading anything.
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, UrtFuncConfigRedJsonAdapter.class, 53196);
        if (result.isSupported) {
            return (UrtFuncConfig) result.result;
        }
        // A JSON null is consumed and gives null, keeping the reader aligned for a caller that
        // continues reading.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        UrtFuncConfig instance = new UrtFuncConfig();
        reader.beginObject();
        while (reader.hasNext()) {
            String nextName = reader.nextName();
            // Matching is exact and case-sensitive. For example,
            // {"urt_enable":true,"urt_queue_farend_len":20,"extra":[1]} sets the flag and the
            // far-end length and skips extra.
            switch (nextName) {
                case "urt_enable":
                    // nextBoolean accepts only a true or false token, so a null or a quoted "true"
                    // throws and aborts the parse.
                    instance.setEnabledUrt(reader.nextBoolean());
                    break;
                case "urt_queue_farend_len":
                    instance.setUrtQueueFarEndLen(reader.nextInt());
                    break;
                case "urt_queue_nearend_len":
                    instance.setUrtQueueNearEndLen(reader.nextInt());
                    break;
                case "urt_param_item_len_limit":
                    instance.setUrtParamItemLenLimit(reader.nextInt());
                    break;
                case "urt_params_all_len_limit":
                    instance.setUrtParamsAllLenLimit(reader.nextInt());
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
    public UrtFuncConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, UrtFuncConfigRedJsonAdapter.class, 53195);
        if (result.isSupported) {
            return (UrtFuncConfig) result.result;
        }
        // A null reference or the literal text null short-circuits to null. Other input is read as
        // an object.
        if(json == null||"null".equals(json)){ return null;}
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        UrtFuncConfig instance = read(jsonReader);
        jsonReader.close();
        return instance;
    }


}
