/*
 * Parses JSON into a TaskMonitorConfig. Four scalar thresholds are set directly, and
 * single_pool_task_monitor_config_map is built by hand from its nested object. Each map value is
 * stored according to its JSON type, and nested objects are parsed by
 * SingleThreadPoolTaskMonitorConfigRedJsonAdapter on the same reader. As a result, the map can
 * hold config objects alongside strings, booleans, lists and nulls. Unknown top-level keys are
 * skipped.
 */
package com.lorvodex.thread_lib.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Json处理类
 */

public   class    TaskMonitorConfigRedJsonAdapter  implements IRedJsonAdapter<TaskMonitorConfig>{

     public  @Override TaskMonitorConfig fromJson(String json) throws IOException {
     			
            	PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, TaskMonitorConfigRedJsonAdapter.class, 41723);
            	if (proxyResult.isSupported) {
            		return (TaskMonitorConfig) proxyResult.result;
            	}
  
			// A null string and the text "null" both return null without parsing.
			if (json == null  || "null".equals(json)) {
			
			return null;

			}
			JsonReader reader = new JsonReader(new StringReader(json));
			TaskMonitorConfig bean = read(reader);
			reader.close();
			return bean;
    }

    public  TaskMonitorConfig read(JsonReader in) throws IOException {
    		
            	PatchProxyResult proxyResult = PatchProxy.proxy1Para(in, this, TaskMonitorConfigRedJsonAdapter.class, 41725);
            	if (proxyResult.isSupported) {
            		return (TaskMonitorConfig) proxyResult.result;
            	}
  
		if (in.peek() == JsonToken.NULL) {
		  in.nextNull();
		  return null;
		}

        TaskMonitorConfig bean = new TaskMonitorConfig();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                                case "monitor_task_ratio" :
                        {
                            // The number is read as a double and narrowed, so 0.1 becomes the
                            // nearest float value.
                            bean.setMonitorTaskRatio((float) in.nextDouble());
                            break;
                        }
                                case "monitor_task_min_run_time" :
                        {
                            bean.setMonitorTaskMinRunTime(in.nextInt());
                            break;
                        }
                                case "min_app_use_time_in_sec_for_task_monitor" :
                        {
                            bean.setMinAppUseTimeInSecForTaskMonitor(in.nextInt());
                            break;
                        }
                                case "max_monitor_task_num_for_one_thread_pool" :
                        {
                            bean.setMaxMonitorTaskNumForOneThreadPool(in.nextInt());
                            break;
                        }
                                case "single_pool_task_monitor_config_map" :
                        {
                            // A JSON null for the map still sets an empty HashMap on the bean
                            // rather than leaving it unset.
                            if (in.peek() == JsonToken.NULL) {
                                in.nextNull();
                                bean.setSingleThreadPoolTaskMonitorConfigMap(new HashMap<>());
                                break;
                            }
                            if (in.peek() == JsonToken.BEGIN_OBJECT) {
                                // The raw HashMap lets values of different types share one map. A
                                // repeated key keeps its last value, because put replaces the
                                // earlier entry.
                                HashMap singleThreadPoolTaskMonitorConfigMap = new HashMap<>();
                                in.beginObject();
                                while(in.hasNext()) {
                                    String key = in.nextName();
                                    Object mapObject = null;
                                    switch (in.peek()) {
                                        case STRING:
                                            mapObject = in.nextString();
                                            break;
                                        case BOOLEAN:
                                            mapObject = in.nextBoolean();
                                            break;
                                        // Numbers are kept as their literal text, so 3 is stored
                                        // as the string "3" and 1.50 as "1.50".
                                        case NUMBER:
                                            mapObject = in.nextString();
                                            break;
                                        // The key is still stored, with a null value, because
                                        // mapObject stays null and the put below runs.
                                        case NULL:
                                            in.nextNull();
                                            break;
                                        // Only string elements are kept: ["a", 1, "b"] becomes a
                                        // list holding "a" and "b".
                                        case BEGIN_ARRAY:
                                            ArrayList arrayList = new ArrayList();
                                            in.beginArray();
                                            while (in.hasNext()) {
                                                if (in.peek() == JsonToken.STRING) {
                                                    arrayList.add(in.nextString());
                                                }else {
                                                    in.skipValue();;
                                                }
                                            }
                                            in.endArray();
                                            mapObject = arrayList;
                                            break;
                                        // Each nested object becomes a
                                        // SingleThreadPoolTaskMonitorConfig; for example, {"io":
                                        // {"min_task_num": 5}} maps "io" to a config whose
                                        // minTaskNum is 5.
                                        case BEGIN_OBJECT:
                                            mapObject = new SingleThreadPoolTaskMonitorConfigRedJsonAdapter()
							.read(in);
                                            break;
                                        default:
                                            in.skipValue();
                                            // continue skips the put, so a value consumed here
                                            // adds no key.
                                            continue;
                                    }
                                    singleThreadPoolTaskMonitorConfigMap.put(key, mapObject);
                                }
                                in.endObject();
                                bean.setSingleThreadPoolTaskMonitorConfigMap(singleThreadPoolTaskMonitorConfigMap);
                            } else {
                                // Any other shape, such as an array or a string, is consumed
                                // whole, and the bean's map is left as it was.
                                in.skipValue();
                            }
                            break;
                        }
                        default:
                                in.skipValue();
            }
        }

        in.endObject();
        return bean;
    }





}
