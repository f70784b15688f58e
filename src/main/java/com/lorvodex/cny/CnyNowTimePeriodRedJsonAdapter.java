/*
 * Parses CnyNowTimePeriod from JSON text with Gson's streaming JsonReader: fromJson handles a null
 * or "null" string, and parseTimePeriod reads an object with long start_time and finish_time keys.
 * Other keys are skipped, and a key that is absent keeps the value a new CnyNowTimePeriod starts
 * with.
 */
package com.lorvodex.cny;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class CnyNowTimePeriodRedJsonAdapter implements IRedJsonAdapter<CnyNowTimePeriod> {
    public static final Gson gson = new Gson();
    public CnyNowTimePeriod parseTimePeriod(JsonReader reader) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, CnyNowTimePeriodRedJsonAdapter.class, 31225);
        if(proxyResult.isSupported){
            return (CnyNowTimePeriod) proxyResult.result;
        }
        // The JSON null is consumed and gives a null period rather than an empty one.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        CnyNowTimePeriod period = new CnyNowTimePeriod();

        reader.beginObject();
        // For example {"start_time":100,"finish_time":200,"x":"y"} sets start 100 and finish 200
        // and skips x; a non-numeric value for either key makes nextLong throw.
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "start_time":
                    period.setStartTime(reader.nextLong());
                    break;
                case "finish_time":
                    period.setFinishTime(reader.nextLong());
                    break;
                default:
                    reader.skipValue(); //忽略
            }
        }
        reader.endObject();
        return period;
    }

    @Override
    public CnyNowTimePeriod fromJson(String jsonString) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(jsonString, this, CnyNowTimePeriodRedJsonAdapter.class, 31224);
        if(proxyResult.isSupported){
            return (CnyNowTimePeriod) proxyResult.result;
        }
        CnyNowTimePeriod period = null;
        // Checked before any JsonReader is built, so null input never reaches the parser.
        if (jsonString != null && !"null".equals(jsonString)) {
            JsonReader reader = new JsonReader(new StringReader(jsonString));
            period = parseTimePeriod(reader);
            reader.close();
        }
        return period;
    }
}
