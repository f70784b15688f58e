/*
 * Parses a JSON string into a TopTaskConfig in two steps. fromJson screens out null input and
 * opens a JsonReader over the string; readConfig reads each key of a single object into the
 * matching setter. A supported PatchProxy result short-circuits either step. A null or non-array
 * target list does not follow the usual flow: null gives an empty set, and any other non-array
 * value is ignored.
 */
package com.lorvodex.thread_lib.monitor.top_task;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;

public class TopTaskConfigRedJsonAdapter implements IRedJsonAdapter<TopTaskConfig> {


    @Override
    public TopTaskConfig fromJson(String json) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(json, this, TopTaskConfigRedJsonAdapter.class, 42944);
        if (result.isSupported) {
            return (TopTaskConfig) result.result;
        }

        // An empty string is not caught here; it reaches the reader, which throws at end of input.
        if (json == null || "null".equals(json))
        {
            return null;
        }
        else {
            JsonReader reader = new JsonReader(new StringReader(json));
            TopTaskConfig config = readConfig(reader);
            reader.close();
            return config;
        }
    }

    public TopTaskConfig readConfig(JsonReader reader) throws IOException
    {
        PatchProxyResult result = PatchProxy.proxy1Para(reader, this, TopTaskConfigRedJsonAdapter.class, 42946);
        if (result.isSupported) {
            return (TopTaskConfig) result.result;
        }
        // A padded input such as " null " passes the string check in fromJson, and this token
        // check then returns null for it.
        if (reader.peek() == JsonToken.NULL)
        {
            reader.nextNull();
            return null;
        }
        TopTaskConfig object = new TopTaskConfig();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            JsonToken token;
            switch (name) {

                // The braces only scope the case body; the break after them still ends the case.
                case "enable_top_task_monitor":{
                    object.setEnableTopTaskMonitor(reader.nextBoolean());
                }
                break;

                case "target_thread_pool_set":{
                    token = reader.peek();
                    // A null list becomes an empty set. A non-array value is skipped, so the set
                    // keeps whatever the constructor gave it.
                    if (token == JsonToken.NULL) {
                        reader.nextNull();
                        object.setTargetThreadPoolSet(new HashSet<>());
                    } else if (token == JsonToken.BEGIN_ARRAY) {
                        HashSet<String> value = new HashSet<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            value.add(reader.nextString());
                        }
                        reader.endArray();
                        object.setTargetThreadPoolSet(value);
                    } else {
                        reader.skipValue();
                    }
                }
                break;

                case "task_report_ratio":
                    // Narrowed from double to float.
                    object.setTaskReportRatio((float) reader.nextDouble());
                    break;


                case "max_report_num":
                    // nextInt rejects values such as 3.5 or numbers beyond int range with an
                    // exception.
                    object.setMaxReportNum(reader.nextInt());
                    break;

                case "min_task_num":
                    object.setMinTaskNum(reader.nextInt());
                    break;

                // Unrecognised keys are skipped with their whole value, for example a
                // task_snapshot-only key such as analyse_local.
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return object;
    }
}
