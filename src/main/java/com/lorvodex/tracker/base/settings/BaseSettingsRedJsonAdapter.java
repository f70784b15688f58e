/*
 * Builds a BaseSettings from a JSON string using Gson's streaming JsonReader and hands the nested
 * bugFix, feature and exp objects to their own adapters. fromJson handles null input, opens a
 * reader over the string and calls readBaseSettings, which walks the object's names in one pass.
 * Both methods first ask PatchProxy and return its result when it reports the call handled.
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

public class BaseSettingsRedJsonAdapter implements IRedJsonAdapter<BaseSettings> {

    public static final Gson gson = new Gson();

    public BaseSettings readBaseSettings(JsonReader reader) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, BaseSettingsRedJsonAdapter.class, 39532);
        if(proxyResult.isSupported){
            return (BaseSettings) proxyResult.result;
        }
        // A top-level JSON null is consumed and yields null rather than an empty BaseSettings.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        com.lorvodex.tracker.base.settings.BaseSettings baseSettings = new com.lorvodex.tracker.base.settings.BaseSettings();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Example: {"exp":{"dbMonitorEnable":true},"extra":1} sets exp through
            // ExpRedJsonAdapter and skips extra, so bugFix and feature keep their defaults.
            switch (name) {
                case "bugFix": {
                    // An explicit null is consumed here and its setter is never called, so the
                    // field keeps whatever the new BaseSettings holds.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        continue;
                    }
                    baseSettings.setBugFix(new com.lorvodex.tracker.base.settings.BugFixRedJsonAdapter().readBugFix(reader));
                    continue;
                }
                case "feature": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        continue;
                    }
                    baseSettings.setFeature(new com.lorvodex.tracker.base.settings.FeatureRedJsonAdapter().readFeature(reader));
                    continue;
                }
                case "exp": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        continue;
                    }
                    baseSettings.setExp(new com.lorvodex.tracker.base.settings.ExpRedJsonAdapter().readExp(reader));
                    continue;
                }
                default: {
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // the next nextName lines up with the following key.
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        return baseSettings;
    }

    @Override
    public BaseSettings fromJson(String json) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, BaseSettingsRedJsonAdapter.class, 39530);
        if(proxyResult.isSupported){
            return (BaseSettings) proxyResult.result;
        }
        // The literal string null is answered without creating a reader.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        BaseSettings ret = readBaseSettings(jsonReader);
        jsonReader.close();
        return ret;
    }
}
