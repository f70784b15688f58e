/*
 * Converts ApiPathOverrideConfig to and from JSON with Gson's streaming JsonReader and JsonWriter.
 * The String overloads wrap the text in a StringReader or StringWriter and delegate to the stream
 * overloads, which do the field-by-field work. The reader accepts the keys fast_timeout_ms and
 * composite_delay_ms, and the writer emits each one only when it is set. Each method first calls
 * PatchProxy with this adapter, its arguments and a constant; when the result reports isSupported,
 * or the void call returns true, that outcome replaces the method body.
 */
package com.lorvodex.skynet.entities;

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

/**
 * JSON数据适配器： ApiPathOverrideConfig
 */
public class ApiPathOverrideConfigRedJsonAdapter implements IRedJsonAdapter<ApiPathOverrideConfig> { 

    private static final Gson GSON_INSTANCE = new Gson();


    @Override
    public ApiPathOverrideConfig fromJson (String jsonString) throws java.io.IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(jsonString, this, ApiPathOverrideConfigRedJsonAdapter.class , 31365);
        if(proxyResult.isSupported) return (ApiPathOverrideConfig) proxyResult.result;

        // The exact text "null" is handled here without a reader and maps to null, mirroring
        // toJson(String), which returns "null" for a null object.
        if (jsonString == null || "null".equals(jsonString)) { return null; }
        JsonReader reader = new JsonReader(new StringReader(jsonString));
        // Only one value is parsed: the reader is closed without checking for more tokens, so text
        // after the first complete value is never read.
        ApiPathOverrideConfig obj = fromJson(reader);
        reader.close();
        return obj;
    }


    @Override
    public String toJson (ApiPathOverrideConfig originObject) throws java.io.IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(originObject, this, ApiPathOverrideConfigRedJsonAdapter.class , 31358);
        if(proxyResult.isSupported) return (String) proxyResult.result;
        
        if (originObject == null) { return "null"; }
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        toJson(jsonWriter, originObject);
        // Closing flushes the writer and succeeds because toJson wrote one complete value; the
        // StringWriter then holds the whole document.
        jsonWriter.close();
        return stringWriter.toString();
    }

    public ApiPathOverrideConfig fromJson(JsonReader reader) throws IOException{
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, ApiPathOverrideConfigRedJsonAdapter.class , 31366);
        if(proxyResult.isSupported) return (ApiPathOverrideConfig) proxyResult.result;

        // A top-level JSON null is consumed and returned as null, so the reader always ends past
        // the value.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        ApiPathOverrideConfig instance = new ApiPathOverrideConfig();
        reader.beginObject();
        // A key seen twice calls its setter twice, so the last value wins; a missing key leaves
        // the field as the no-argument constructor set it.
        while (reader.hasNext()) {
            String fieldName = reader.nextName();
            // default runs only when no case label matches, whatever its position, and skipValue
            // discards the whole value, nested objects included.
            switch (fieldName) {
                default: {
                    reader.skipValue();
                    break;
                }

                case "fast_timeout_ms": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        instance.setFastTimeoutMs(null);
                        break;
                    }
                    // nextInt also takes a quoted number or a whole double such as 250.0, but
                    // throws NumberFormatException for 250.5 or for values outside the int range.
                    instance.setFastTimeoutMs(reader.nextInt());
                    break;
                }

                case "composite_delay_ms": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        instance.setCompositeDelayMs(null);
                        break;
                    }
                    // nextLong follows the same rules for the long range; an explicit null above
                    // clears the field instead.
                    instance.setCompositeDelayMs(reader.nextLong());
                    break;
                }
            }// end switch inside
        }// end while reader inside
        reader.endObject();
        return instance;
    }

    @Override
    public void toJson(JsonWriter writer, ApiPathOverrideConfig originObject) throws IOException{
        if(PatchProxy.proxyVoid2Para(writer, originObject, this, ApiPathOverrideConfigRedJsonAdapter.class , 31363)) return;

        if (originObject == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        // Null fields are left out rather than written as null, so an all-null config gives {};
        // reading that back skips every setter.
        if (originObject.getCompositeDelayMs() != null) {

            writer.name("composite_delay_ms");
            writer.value(originObject.getCompositeDelayMs());
        }

        // The key order differs from the reader's case order, which does no harm because the
        // reader matches keys by name.
        if (originObject.getFastTimeoutMs() != null) {

            writer.name("fast_timeout_ms");
            writer.value(originObject.getFastTimeoutMs());
        }

        writer.endObject();
    }

    @Override
    public Class<ApiPathOverrideConfig> getAdapterType() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ApiPathOverrideConfigRedJsonAdapter.class , 31368);
        if(proxyResult.isSupported) return (Class<ApiPathOverrideConfig> ) proxyResult.result;

        return ApiPathOverrideConfig.class;
    }



}
