/*
 * Converts CloudBurstingConfig to and from JSON with Gson's streaming JsonReader and JsonWriter,
 * as an IRedJsonAdapter. The string entry points wrap a reader or writer around the text and hand
 * off to readConfig or the JsonWriter form of toJson, which hold the field mapping. The five JSON
 * keys match in both directions, so toJson output reads back through fromJson. A null config is
 * written as the JSON literal null, and that literal or a null string reads back as null.
 */
package com.lorvodex.cloudbursting.entities;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public class CloudBurstingConfigRedJsonAdapter implements IRedJsonAdapter<CloudBurstingConfig> {

    private static final Gson GSON_INSTANCE = new Gson();

    /**
     * Unlike the other entry points, this overload has no PatchProxy check; it calls readConfig on
     * the caller's reader and leaves that reader open.
     */
    public CloudBurstingConfig fromJson(JsonReader reader) throws IOException {
        return readConfig(reader);
    }

    @Override
    public CloudBurstingConfig fromJson(String jsonString) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(jsonString, this, CloudBurstingConfigRedJsonAdapter.class, 31100);
        if(proxyResult.isSupported){
            return (CloudBurstingConfig) proxyResult.result;
        }
        CloudBurstingConfig config = null;
        // A null string or the exact text "null" gives null without parsing, matching what
        // toJson(String) returns for a null bean.
        if (jsonString != null && !"null".equals(jsonString)) {
            JsonReader reader = new JsonReader(new StringReader(jsonString));
            config = readConfig(reader);
            reader.close();
        }
        return config;
    }

    @Override
    public String toJson(CloudBurstingConfig bean) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(bean, this, CloudBurstingConfigRedJsonAdapter.class, 31094);
        if(proxyResult.isSupported){
            return (String) proxyResult.result;
        }
        if (bean == null) {
            return "null";
        }
        StringWriter writer = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(writer);
        toJson(jsonWriter, bean);
        jsonWriter.close();
        return writer.toString();
    }

    public CloudBurstingConfig readConfig(JsonReader reader) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, CloudBurstingConfigRedJsonAdapter.class, 31102);
        if(proxyResult.isSupported){
            return (CloudBurstingConfig) proxyResult.result;
        }
        // The JSON null is consumed so the reader moves past it, and the result is a null config
        // rather than an empty one.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        CloudBurstingConfig config = new CloudBurstingConfig();

        reader.beginObject();
        // Keys may come in any order; a repeated key overwrites the earlier value, and a missing
        // key keeps the value a new CloudBurstingConfig starts with. For example
        // {"enable":true,"min_ttl":30,"extra":[1]} sets enable and minTTL and skips extra.
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "enable":
                    config.setEnable(reader.nextBoolean());
                    break;
                case "ip_direct_enable":
                    config.setIpDirectEnable(reader.nextBoolean());
                    break;
                case "min_ttl":
                    config.setMinTTL(reader.nextLong());
                    break;
                case "interval":
                    config.setInterval(reader.nextLong());
                    break;
                case "enable_speed_test":
                    config.setEnableSpeedTest(reader.nextBoolean());
                    break;
                // Unknown keys are skipped whole, including nested arrays or objects, so extra
                // fields do not stop parsing.
                default:
                    reader.skipValue(); //忽略
            }
        }
        reader.endObject();
        return config;
    }

    @Override
    public void toJson(JsonWriter writer, CloudBurstingConfig bean) throws IOException {
        if(PatchProxy.proxyVoid2Para(writer, bean, this, CloudBurstingConfigRedJsonAdapter.class, 31096)){
            return;
        }
        if (bean == null) {
            writer.nullValue();
            return;
        }
        // All five fields are written every time, in this fixed order, whatever their values.
        writer.beginObject();
        writer.name("enable").value(bean.getEnable());
        writer.name("ip_direct_enable").value(bean.getIpDirectEnable());
        writer.name("min_ttl").value(bean.getMinTTL());
        writer.name("interval").value(bean.getInterval());
        writer.name("enable_speed_test").value(bean.getEnableSpeedTest());
        writer.endObject();
    }

    @Override
    public Class<CloudBurstingConfig> getAdapterType() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CloudBurstingConfigRedJsonAdapter.class, 31105);
        if(proxyResult.isSupported){
            return (Class<CloudBurstingConfig>) proxyResult.result;
        }
        return CloudBurstingConfig.class;
    }

}
