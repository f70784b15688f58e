/*
 * Converts ErrorRetryConfigBean to and from JSON through Gson's streaming reader and writer; the
 * String overloads delegate to the stream overloads. The reader maps strategy, retry_error_code
 * and retry_delay_ms to setters and skips any other key. The writer omits the two text fields when
 * they are null and always writes retry_delay_ms. Every method lets PatchProxy handle the call
 * first and returns its result when it reports isSupported.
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
 * JSON数据适配器： ErrorRetryConfigBean
 */
public class ErrorRetryConfigBeanRedJsonAdapter implements IRedJsonAdapter<ErrorRetryConfigBean> { 

    private static final Gson GSON_INSTANCE = new Gson();


    @Override
    public ErrorRetryConfigBean fromJson (String jsonString) throws java.io.IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(jsonString, this, ErrorRetryConfigBeanRedJsonAdapter.class , 31481);
        if(proxyResult.isSupported) return (ErrorRetryConfigBean) proxyResult.result;

        // A null reference or the exact text "null" returns null without building a reader,
        // matching the "null" that toJson(String) produces for a null bean.
        if (jsonString == null || "null".equals(jsonString)) { return null; }
        JsonReader reader = new JsonReader(new StringReader(jsonString));
        ErrorRetryConfigBean obj = fromJson(reader);
        reader.close();
        return obj;
    }


    @Override
    public String toJson (ErrorRetryConfigBean originObject) throws java.io.IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(originObject, this, ErrorRetryConfigBeanRedJsonAdapter.class , 31479);
        if(proxyResult.isSupported) return (String) proxyResult.result;
        
        if (originObject == null) { return "null"; }
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        toJson(jsonWriter, originObject);
        // Closing flushes the writer; it succeeds because a complete value was written, and the
        // StringWriter then holds the JSON text.
        jsonWriter.close();
        return stringWriter.toString();
    }

    public ErrorRetryConfigBean fromJson(JsonReader reader) throws IOException{
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, ErrorRetryConfigBeanRedJsonAdapter.class , 31482);
        if(proxyResult.isSupported) return (ErrorRetryConfigBean) proxyResult.result;

        // A top-level JSON null is consumed and returned as null, so callers must handle a null
        // bean.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        ErrorRetryConfigBean instance = new ErrorRetryConfigBean();
        reader.beginObject();
        // Keys other than the three cases are skipped whole, a repeated key lets its last value
        // win, and a missing key keeps the constructor's value.
        while (reader.hasNext()) {
            String fieldName = reader.nextName();
            switch (fieldName) {
                default: {
                    reader.skipValue();
                    break;
                }

                case "strategy": {
                    // strategy and retry_error_code accept null or text; a null is consumed and
                    // keeps the default. nextString also accepts a JSON number and returns its
                    // text, so retry_error_code: 500 is stored as "500".
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        break;
                    }
                    instance.setStrategy(reader.nextString());
                    break;
                }

                case "retry_error_code": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        break;
                    }
                    instance.setRetry_error_code(reader.nextString());
                    break;
                }

                case "retry_delay_ms": {
                    // No null branch here: a JSON null makes nextInt throw, and a fraction such as
                    // 100.5 throws NumberFormatException, while a quoted "100" is accepted.
                    instance.setRetry_delay_ms(reader.nextInt());
                    break;
                }
            }// end switch inside
        }// end while reader inside
        reader.endObject();
        return instance;
    }

    @Override
    public void toJson(JsonWriter writer, ErrorRetryConfigBean originObject) throws IOException{
        if(PatchProxy.proxyVoid2Para(writer, originObject, this, ErrorRetryConfigBeanRedJsonAdapter.class , 31480)) return;

        if (originObject == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        // Null strings are left out, so a bean read from {} and written again gives an object
        // holding only retry_delay_ms.
        if (originObject.getRetry_error_code() != null) {

            writer.name("retry_error_code");
            writer.value(originObject.getRetry_error_code());
        }

        if (originObject.getStrategy() != null) {

            writer.name("strategy");
            writer.value(originObject.getStrategy());
        }

        // retry_delay_ms is always written as a number, which nextInt reads back without loss.
        writer.name("retry_delay_ms");
        writer.value(originObject.getRetry_delay_ms());

        writer.endObject();
    }

    @Override
    public Class<ErrorRetryConfigBean> getAdapterType() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ErrorRetryConfigBeanRedJsonAdapter.class , 31483);
        if(proxyResult.isSupported) return (Class<ErrorRetryConfigBean> ) proxyResult.result;

        // Returns the bean class this adapter handles, unless PatchProxy supplies the result
        // first.
        return ErrorRetryConfigBean.class;
    }



}
