/*
 * Builds an Exp from JSON by mapping three boolean keys, dbMonitorEnable, queueMonitorEnable and
 * networkMonitorEnable, to setters and skipping all others. BaseSettingsRedJsonAdapter calls
 * readExp directly for its exp key, and fromJson wraps the same reader for standalone strings.
 * Both methods return PatchProxy's result first when it reports the call handled.
 */
package com.lorvodex.tracker.base.settings;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class ExpRedJsonAdapter implements IRedJsonAdapter<Exp> {

    public static final Gson gson = new Gson();

    public Exp readExp(JsonReader reader) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, ExpRedJsonAdapter.class, 39731);
        if(proxyResult.isSupported){
            return (Exp) proxyResult.result;
        }
        // A null for the whole object is consumed and returns null; a null for a single flag is
        // not handled this way.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        com.lorvodex.tracker.base.settings.Exp exp = new com.lorvodex.tracker.base.settings.Exp();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "dbMonitorEnable": {
                    // nextBoolean throws on any non-boolean token, including null or the string
                    // "true", and that aborts the enclosing BaseSettings parse.
                    exp.setDbMonitorEnable(reader.nextBoolean());
                    break;
                }
                case "queueMonitorEnable": {
                    exp.setQueueMonitorEnable(reader.nextBoolean());
                    break;
                }
                case "networkMonitorEnable": {
                    exp.setNetworkMonitorEnable(reader.nextBoolean());
                    break;
                }
                // Example: {"queueMonitorEnable":false,"rate":0.5} calls
                // setQueueMonitorEnable(false) and skips rate, so the other two flags keep the Exp
                // defaults.
                default: {
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        return exp;
    }

    @Override
    public Exp fromJson(String json) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, ExpRedJsonAdapter.class, 39729);
        if(proxyResult.isSupported){
            return (Exp) proxyResult.result;
        }
        // Null or literal null input returns null without parsing.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        Exp ret = readExp(jsonReader);
        jsonReader.close();
        return ret;
    }
}
