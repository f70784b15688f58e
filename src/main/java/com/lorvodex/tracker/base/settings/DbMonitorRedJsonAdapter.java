/*
 * Builds a DbMonitor from JSON, reading one integer key, dbOverloadThreshold, and skipping every
 * other key. fromJson returns null for null or literal null input and otherwise streams the string
 * through readDbMonitor. Both methods return PatchProxy's result first when it reports the call
 * handled.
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

public class DbMonitorRedJsonAdapter implements IRedJsonAdapter<DbMonitor> {

    public static final Gson gson = new Gson();

    public DbMonitor readDbMonitor(JsonReader reader) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, DbMonitorRedJsonAdapter.class, 39669);
        if(proxyResult.isSupported){
            return (DbMonitor) proxyResult.result;
        }
        // A JSON null for the object is consumed and returns null.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        com.lorvodex.tracker.base.settings.DbMonitor dbMonitor = new com.lorvodex.tracker.base.settings.DbMonitor();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "dbOverloadThreshold": {
                    // nextInt needs a value that fits in an int: 1.0 reads as 1, while 1.5 or
                    // 3000000000 throws NumberFormatException, and a JSON null throws as well.
                    dbMonitor.setDbOverloadThreshold(reader.nextInt());
                    break;
                }
                default: {
                    // For example, {"dbOverloadThreshold":50,"x":{}} sets 50 and skips the object.
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        return dbMonitor;
    }

    @Override
    public DbMonitor fromJson(String json) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, DbMonitorRedJsonAdapter.class, 39667);
        if(proxyResult.isSupported){
            return (DbMonitor) proxyResult.result;
        }
        // Literal null input returns null before any reader is created.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        DbMonitor ret = readDbMonitor(jsonReader);
        jsonReader.close();
        return ret;
    }
}
