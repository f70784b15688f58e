/*
 * Parses a JSON string into a DowngradeConfig using Gson's streaming JsonReader. fromJson filters
 * out null and the text "null", wraps the string in a reader and passes it to readDowngradeConfig,
 * which walks one JSON object and copies each recognised key into a fresh DowngradeConfig through
 * its setter. Both methods first ask PatchProxy for a result, and when it reports support they
 * return that result instead of running their own body.
 */
package com.lorvodex.thread_lib.thread_pool.downgrade;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class DowngradeConfigRedJsonAdapter implements IRedJsonAdapter<DowngradeConfig> {


    public DowngradeConfig readDowngradeConfig(JsonReader in) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(in, this, DowngradeConfigRedJsonAdapter.class, 43182);
        if (proxyResult.isSupported) {
            return (DowngradeConfig) proxyResult.result;
        } else {
            // A JSON null in value position yields null rather than an empty config, and nextNull
            // consumes that token so the reader stays in step.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // Keys absent from the JSON keep whatever the DowngradeConfig constructor set; a
            // repeated key is applied again, so its last occurrence wins.
            DowngradeConfig __resultForAndroid = new DowngradeConfig();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                switch (name) {
                    case "enable_downgrade":
                        __resultForAndroid.setEnableDowngrade(in.nextBoolean());
                        break;
                    case "downgrade_thread_num":
                        __resultForAndroid.setDowngradeThreadNum(in.nextInt());
                        break;
                    case "recover_thread_num":
                        __resultForAndroid.setRecoverThreadNum(in.nextInt());
                        break;
                    case "default_downgrade_queue_size":
                        __resultForAndroid.setDefaultDowngradeQueueSize(in.nextInt());
                        break;
                    case "memory_used_ratio_when_downgrade":
                        // The double is narrowed to float, so a value such as 0.85 is stored as
                        // the nearest float.
                        __resultForAndroid.setMemoryUsedRatioWhenDowngrade((float) in.nextDouble());
                        break;
                    case "memory_used_ratio_when_recover":
                        __resultForAndroid.setMemoryUsedRatioWhenRecover((float) in.nextDouble());
                        break;
                    case "downgrade_report_ratio":
                        __resultForAndroid.setDowngradeReportRatio((float) in.nextDouble());
                        break;
                    default:
                        // An unknown key is skipped together with its whole value, nested objects
                        // or arrays included, so extra fields do not stop parsing.
                        in.skipValue();
                }
            }
            in.endObject();

            return __resultForAndroid;
        }
    }



    @Override
    public DowngradeConfig fromJson(String json) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, DowngradeConfigRedJsonAdapter.class, 43181);
        if(proxyResult.isSupported){
            return (DowngradeConfig) proxyResult.result;
        }else {

            // Null and the exact text "null" return null without creating a reader; other text,
            // even " null" with spaces, is parsed and can still yield null from
            // readDowngradeConfig.
            if(json != null && !"null".equals(json)){
                JsonReader jsonReader = new JsonReader(new StringReader(json));
                DowngradeConfig object = readDowngradeConfig(jsonReader);
                jsonReader.close();
                return object;
            }
        }

        return null;
    }
}
