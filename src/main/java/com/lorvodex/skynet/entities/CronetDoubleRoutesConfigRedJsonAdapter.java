/*
 * Reads and writes CronetDoubleRoutesConfig as a flat JSON object using Gson's streaming API. The
 * String overloads only set up a StringReader or StringWriter and delegate to the stream
 * overloads. fromJson(JsonReader) maps each known key to a setter and skips any other key.
 * toJson(JsonWriter) always writes the scalar fields, and writes default_detect_url and core_paths
 * only when they are non-null. core_paths is the one nested value: elements of any scalar type in
 * its array are gathered and turned into strings. Each entry point lets PatchProxy answer first
 * and returns its result when isSupported is set.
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
import java.util.ArrayList;

/**
 * JSON数据适配器： CronetDoubleRoutesConfig
 */
public class CronetDoubleRoutesConfigRedJsonAdapter implements IRedJsonAdapter<CronetDoubleRoutesConfig> { 

    private static final Gson GSON_INSTANCE = new Gson();


    @Override
    public CronetDoubleRoutesConfig fromJson (String jsonString) throws java.io.IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(jsonString, this, CronetDoubleRoutesConfigRedJsonAdapter.class , 31454);
        if(proxyResult.isSupported) return (CronetDoubleRoutesConfig) proxyResult.result;

        // Only a null reference or the exact text "null" takes this path; " null" with spaces
        // reaches the reader, whose null check below also returns null.
        if (jsonString == null || "null".equals(jsonString)) { return null; }
        JsonReader reader = new JsonReader(new StringReader(jsonString));
        CronetDoubleRoutesConfig obj = fromJson(reader);
        reader.close();
        return obj;
    }


    @Override
    public String toJson (CronetDoubleRoutesConfig originObject) throws java.io.IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(originObject, this, CronetDoubleRoutesConfigRedJsonAdapter.class , 31444);
        if(proxyResult.isSupported) return (String) proxyResult.result;
        
        if (originObject == null) { return "null"; }
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        toJson(jsonWriter, originObject);
        // Closing flushes the buffered output into the StringWriter; it succeeds because toJson
        // wrote one complete value.
        jsonWriter.close();
        return stringWriter.toString();
    }

    public CronetDoubleRoutesConfig fromJson(JsonReader reader) throws IOException{
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, CronetDoubleRoutesConfigRedJsonAdapter.class , 31456);
        if(proxyResult.isSupported) return (CronetDoubleRoutesConfig) proxyResult.result;

        // A top-level JSON null is consumed and yields null rather than an empty config.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        CronetDoubleRoutesConfig instance = new CronetDoubleRoutesConfig();
        reader.beginObject();
        // Unknown keys are skipped by default, a repeated key lets its last value win, and a
        // missing key keeps the constructor's value.
        while (reader.hasNext()) {
            String fieldName = reader.nextName();
            switch (fieldName) {
                default: {
                    reader.skipValue();
                    break;
                }

                case "dialog_limit": {
                    // Scalar keys like this have no NULL branch, so a JSON null makes nextInt
                    // throw IllegalStateException instead of clearing the field; nextInt accepts a
                    // quoted number and rejects a fraction.
                    instance.setDialogLimit(reader.nextInt());
                    break;
                }

                case "cell_detect_failure_cooldown_ms": {
                    // nextLong applies the same rules; a JSON null here also throws rather than
                    // resetting the value.
                    instance.setCellDetectFailureCooldownMs(reader.nextLong());
                    break;
                }

                case "wifi_request_failure_cell_detect_mode": {
                    instance.setWifiRequestFailureCellDetectMode(reader.nextInt());
                    break;
                }

                case "detect_delay": {
                    instance.setDetectDelay(reader.nextLong());
                    break;
                }

                case "core_paths": {
                    // Unlike the scalar keys, an explicit null clears the whole list.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        instance.setCorePaths(null);
                        break;
                    }
                    // Only an array is read element by element; any other value, such as a single
                    // string, is skipped at the bottom and leaves corePaths unchanged.
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        java.util.List<Object> temp = new ArrayList<Object>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // Elements are first collected as Objects and converted to strings
                            // afterwards, so mixed types are accepted; nested arrays or objects
                            // fall to default and are dropped.
                            switch (reader.peek()) {
                                case STRING:
                                    temp.add(reader.nextString());
                                    break;
                                case NUMBER:
                                    // A number is read as a double and kept as an Integer when it
                                    // is whole and fits in an int, so 3 becomes "3" and not "3.0".
                                    // 2.5 stays a Double and becomes "2.5". For 1e10 the cast
                                    // saturates at Integer.MAX_VALUE, the comparison fails, and
                                    // the element becomes "1.0E10".
                                    double numberValue = reader.nextDouble();
                                    int intValue = (int) numberValue;
                                    if (numberValue == intValue) {
                                        temp.add(intValue);
                                    }else{
                                        temp.add(numberValue);
                                    }
                                    break;
                                case BOOLEAN:
                                    temp.add(reader.nextBoolean());
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    // Null elements are kept as null entries instead of being
                                    // dropped, so list positions match the array.
                                    temp.add(null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endArray();
                        java.util.List<String> list = new ArrayList<String>();
                        // For example, ["a", 3, 2.5, true, null, [1]] yields the list "a", "3",
                        // "2.5", "true", null.
                        for (Object item:temp){
                            if (item != null){
                                list.add(item.toString());
                            }else{
                                list.add(null);
                            }
                        }
                        instance.setCorePaths(list);
                        break;
                    }
                    reader.skipValue();
                    break;
                }

                case "wifi_detect_timeout": {
                    instance.setWifiDetectTimeout(reader.nextInt());
                    break;
                }

                case "timeout": {
                    instance.setTimeout(reader.nextInt());
                    break;
                }

                case "delay_init_for_fs": {
                    instance.setDelayInitForFs(reader.nextLong());
                    break;
                }

                case "mobile_min_traffic_data": {
                    // The key mobile_min_traffic_data feeds setMobileMinTrafficDataLimit, and
                    // toJson writes it back under the same key, so the JSON name and the property
                    // name stay different.
                    instance.setMobileMinTrafficDataLimit(reader.nextLong());
                    break;
                }

                case "dialog_time_intervals": {
                    instance.setDialogTimeIntervals(reader.nextLong());
                    break;
                }

                case "mobile_max_traffic_data": {
                    instance.setMobileMaxTrafficDataLimit(reader.nextLong());
                    break;
                }

                case "mobile_factor": {
                    // The double is narrowed to float, so digits beyond float precision are lost;
                    // 0.1 is stored as the float closest to 0.1.
                    instance.setMobileFactor((float)reader.nextDouble());
                    break;
                }

                case "default_detect_url": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        instance.setDefaultDetectUrl(null);
                        break;
                    }
                    // The explicit null branch above stores null; nextString would otherwise throw
                    // on null, though it returns the text of a number.
                    instance.setDefaultDetectUrl(reader.nextString());
                    break;
                }

                case "expiration": {
                    instance.setExpiration(reader.nextLong());
                    break;
                }

                case "method_start_up": {
                    instance.setMethodStartUp(reader.nextInt());
                    break;
                }

                case "enable": {
                    instance.setEnable(reader.nextBoolean());
                    break;
                }

                case "switch_on": {
                    instance.setSwitchOn(reader.nextBoolean());
                    break;
                }
            }// end switch inside
        }// end while reader inside
        reader.endObject();
        return instance;
    }

    @Override
    public void toJson(JsonWriter writer, CronetDoubleRoutesConfig originObject) throws IOException{
        if(PatchProxy.proxyVoid2Para(writer, originObject, this, CronetDoubleRoutesConfigRedJsonAdapter.class , 31448)) return;

        if (originObject == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();

        // Fields without a null check are written every time, so the output always contains these
        // keys even when they hold constructor defaults.
        writer.name("enable");
        writer.value(originObject.getEnable());

        writer.name("switch_on");
        writer.value(originObject.getSwitchOn());

        // default_detect_url is omitted when null, so reading the output back leaves the field at
        // its constructed value.
        if (originObject.getDefaultDetectUrl() != null) {

            writer.name("default_detect_url");
            writer.value(originObject.getDefaultDetectUrl());
        }

        writer.name("detect_delay");
        writer.value(originObject.getDetectDelay());

        writer.name("timeout");
        writer.value(originObject.getTimeout());

        writer.name("wifi_detect_timeout");
        writer.value(originObject.getWifiDetectTimeout());

        writer.name("expiration");
        writer.value(originObject.getExpiration());

        // core_paths is written only when the list exists; each element is cast to String, and
        // null elements become JSON null, matching the nulls the reader keeps.
        if (originObject.getCorePaths() != null) {

        writer.name("core_paths");
        if (originObject.getCorePaths() != null) {
            writer.beginArray();
            for (Object temp:originObject.getCorePaths()){
                if(temp != null){
                    writer.value((String)temp);
                }else{
                    writer.nullValue();
                }
            }
            writer.endArray();
        }else{
          writer.nullValue();
        }
        }

        writer.name("method_start_up");
        writer.value(originObject.getMethodStartUp());

        writer.name("dialog_limit");
        writer.value(originObject.getDialogLimit());

        writer.name("dialog_time_intervals");
        writer.value(originObject.getDialogTimeIntervals());

        writer.name("mobile_max_traffic_data");
        writer.value(originObject.getMobileMaxTrafficDataLimit());

        writer.name("mobile_min_traffic_data");
        writer.value(originObject.getMobileMinTrafficDataLimit());

        writer.name("mobile_factor");
        // Boxing to Number makes JsonWriter print the float's own string, giving 0.1 for 0.1f
        // instead of the widened double 0.10000000149011612. On this non-lenient writer, NaN or an
        // infinite value throws IllegalArgumentException.
        writer.value(Float.valueOf(originObject.getMobileFactor()));

        writer.name("delay_init_for_fs");
        writer.value(originObject.getDelayInitForFs());

        writer.name("wifi_request_failure_cell_detect_mode");
        writer.value(originObject.getWifiRequestFailureCellDetectMode());

        writer.name("cell_detect_failure_cooldown_ms");
        writer.value(originObject.getCellDetectFailureCooldownMs());

        writer.endObject();
    }

    @Override
    public Class<CronetDoubleRoutesConfig> getAdapterType() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CronetDoubleRoutesConfigRedJsonAdapter.class , 31460);
        if(proxyResult.isSupported) return (Class<CronetDoubleRoutesConfig> ) proxyResult.result;

        // Returns the model class this adapter converts, unless PatchProxy supplies a result
        // first.
        return CronetDoubleRoutesConfig.class;
    }



}
