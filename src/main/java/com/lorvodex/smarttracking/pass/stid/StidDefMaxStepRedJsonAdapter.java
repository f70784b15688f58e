/*
 * Turns one JSON object into a StidDefMaxStep by copying four integer step limits matched by key
 * and skipping every other key. fromJson wraps a string in a JsonReader and hands it to read.
 * StidFuncConfigRedJsonAdapter also calls read directly on its own reader for a nested object.
 * Both methods first return the PatchProxy result when it is supported.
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

public class StidDefMaxStepRedJsonAdapter implements IRedJsonAdapter<StidDefMaxStep> {

    public static final Gson gson = new Gson();


    public StidDefMaxStep read(JsonReader reader) throws IOException {
        // When the proxy reports the call as supported, its result replaces the whole parse and
        // the reader is left untouched.
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, StidDefMaxStepRedJsonAdapter.class, 53158);
        if (result.isSupported) {
            return (StidDefMaxStep) result.result;
        }
        // A JSON null is consumed so that a caller's reader stays positioned after it, and null is
        // returned instead of an object.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        StidDefMaxStep instance = new StidDefMaxStep();
        reader.beginObject();
        while (reader.hasNext()) {
            String nextName = reader.nextName();
            // Each known key goes through nextInt, which throws on null or on a non-integer such
            // as 1.5. A repeated key calls the setter again, so the last value wins.
            switch (nextName) {
                case "st_reco_id_max_step":
                    instance.setStRecoIdMaxStep(reader.nextInt());
                    break;
                case "st_ad_id_max_step":
                    instance.setStAdIdMaxStep(reader.nextInt());
                    break;
                case "st_search_id_max_step":
                    instance.setStSearchIdMaxStep(reader.nextInt());
                    break;
                case "st_goods_id_max_step":
                    instance.setStGoodsIdMaxStep(reader.nextInt());
                    break;
                // Unknown keys are skipped together with their whole value, nested objects and
                // arrays included, so the loop resumes at the next name.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return instance;
    }

    @Override
    public StidDefMaxStep fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, StidDefMaxStepRedJsonAdapter.class, 53157);
        if (result.isSupported) {
            return (StidDefMaxStep) result.result;
        }
        // Only a null reference or the exact text null returns early. Any other string is parsed
        // by read.
        if(json == null||"null".equals(json)){ return null;}
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        StidDefMaxStep instance = read(jsonReader);
        jsonReader.close();
        return instance;
    }


}
