package com.lorvodex.thread_lib.monitor.long_task;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Streams long-task monitor settings from JSON text into a LongTaskConfig using Gson's JsonReader.
 * fromJson wraps the string and delegates to readConfig. readConfig walks one object, sets the
 * default threshold, the ratios, the target pool set and a per-pool config map, and skips unknown
 * keys. Object entries in that map are parsed by the single-pool long-task adapter on the same
 * reader, which must leave the reader past that object. Both methods return the PatchProxy result
 * instead when it is marked supported.
 */
public class LongTaskConfigRedJsonAdapter implements IRedJsonAdapter<LongTaskConfig> {

  public  LongTaskConfig readConfig(
      JsonReader reader) throws IOException {
          PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, LongTaskConfigRedJsonAdapter.class, 42649);
          if (proxyResult.isSupported) {
              return (com.lorvodex.thread_lib.monitor.long_task.LongTaskConfig) proxyResult.result;
          }
          // A JSON null gives null, not an empty config, and the token is consumed so an outer
          // reader stays in step.
          if(reader.peek() == JsonToken.NULL) {
              reader.nextNull();
              return null;
          }
      // Keys that do not appear in the JSON leave the constructor's values in place.
      LongTaskConfig roomConfig = new LongTaskConfig();
              reader.beginObject();
              while (reader.hasNext()) {
                    String attrName = reader.nextName();
                    switch (attrName) {
                        case "long_task_config_map":
                            if(reader.peek() == JsonToken.NULL) {
                                reader.nextNull();
                                // A null map is replaced by an empty map. A non-object value is
                                // skipped, so the setter is not called.
                                roomConfig.setSinglePoolLongTaskConfigMap(new HashMap<>());
                            } else if(reader.peek() == JsonToken.BEGIN_OBJECT) {
                                HashMap map = new HashMap<>();
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String key = reader.nextName();
                                    // The stored value follows the token.
                                    // {"bg":{...},"ui":"off","x":3} yields a parsed single-pool
                                    // config, the string "off" and the string "3".
                                    switch (reader.peek()) {
                                        case NULL:
                                            reader.nextNull();
                                            map.put(key, null);
                                            break;
                                        case BEGIN_ARRAY:
                                            List<java.lang.String> list = new ArrayList<>();
                                            reader.beginArray();
                                            while(reader.hasNext()) {
                                                 // Only strings survive, so [1,"a",{}] gives ["a"].
                                                 if(reader.peek() == JsonToken.STRING) {
                                                     list.add(reader.nextString());
                                                 } else {
                                                     reader.skipValue();
                                                 }
                                            }
                                            reader.endArray();
                                            map.put(key, list);
                                            break;
                                        case STRING:
                                            map.put(key, reader.nextString());
                                            break;
                                        case BOOLEAN:
                                            map.put(key, reader.nextBoolean());
                                            break;
                                        case NUMBER:
                                            // Numbers stay as text, with no conversion to Integer
                                            // or Double.
                                            map.put(key, reader.nextString());
                                            break;
                                        case BEGIN_OBJECT:
                                            // The nested single-pool adapter consumes the whole
                                            // object, including its closing brace, from this
                                            // shared reader.
                                            map.put(key, new com.lorvodex.thread_lib.config.SinglePoolLongTaskConfigRedJsonAdapter().readConfig(reader));
                                            break;
                                        default:
                                            reader.skipValue();
                                    }
                                }
                                reader.endObject();
                                roomConfig.setSinglePoolLongTaskConfigMap(map);
                            } else {
                                reader.skipValue();
                            }
                            break;
                        case "default_long_task_threshold_ms":
                            // The threshold is read as a long count of milliseconds. A fractional
                            // value such as 2.5 throws.
                            roomConfig.setDefaultLongTashThresholdMs(reader.nextLong());
                            break;
                        case "default_monitor_ratio":
                            // The ratio is parsed as a double and stored as a float, so 0.05
                            // becomes about 0.0500000007.
                            roomConfig.setDefaultMonitorRatio((float)(reader.nextDouble()));
                            break;
                        case "target_thread_pool_set":
                            // A null value yields an empty set, and a value that is not an array
                            // is skipped.
                            if(reader.peek() == JsonToken.NULL) {
                                reader.nextNull();
                                roomConfig.setTargetThreadPoolSet(new HashSet<>());
                            } else if(reader.peek() == JsonToken.BEGIN_ARRAY) {
                                HashSet<java.lang.String> list = new HashSet<>();
                                reader.beginArray();
                                while(reader.hasNext()) {
                                    // Repeated names collapse into one set entry. Numbers are
                                    // accepted as text, but booleans and objects throw.
                                    list.add(reader.nextString());
                                }
                                reader.endArray();
                                roomConfig.setTargetThreadPoolSet(list);
                            } else {
                                reader.skipValue();
                            }
                            break;
                        case "report_sentry_rela_threshold":
                            // The two report values are read as doubles and narrowed to float, as
                            // the ratio above is.
                            roomConfig.setReportSentryRelaThreshold((float)(reader.nextDouble()));
                            break;
                        case "report_sentry_rela_ratio":
                            roomConfig.setReportSentryRelaRatio((float)(reader.nextDouble()));
                            break;
                        default:
                            reader.skipValue();
                    }
              }
              reader.endObject();
         return roomConfig;
      }

  @Override
  public LongTaskConfig fromJson(String raw) throws IOException {
          PatchProxyResult proxyResult = PatchProxy.proxy1Para(raw, this, LongTaskConfigRedJsonAdapter.class, 42646);
          if (proxyResult.isSupported) {
              return (LongTaskConfig) proxyResult.result;
          }
          // Null input or the exact text null returns null without creating a reader.
          if(raw == null || "null".equals(raw)) return null;
          JsonReader reader = new JsonReader(new StringReader(raw));
          LongTaskConfig roomConfig = readConfig(reader);
          // The reader is closed straight after the first value, so trailing text is ignored.
          reader.close();
          return roomConfig;
      }
}
