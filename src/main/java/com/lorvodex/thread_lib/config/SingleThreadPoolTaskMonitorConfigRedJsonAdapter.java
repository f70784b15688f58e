/*
 * Reads a SingleThreadPoolTaskMonitorConfig either from JSON text or from a JsonReader already
 * positioned at its value, setting three integer thresholds by key and skipping any other key.
 * TaskMonitorConfigRedJsonAdapter calls read directly on its own reader for each nested object in
 * its pool map. For that reason, read must leave the reader just after the object it consumed,
 * which beginObject and endObject around the key loop ensure.
 */
package com.lorvodex.thread_lib.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

/**
 * Json处理类
 */

public   class    SingleThreadPoolTaskMonitorConfigRedJsonAdapter  implements IRedJsonAdapter<SingleThreadPoolTaskMonitorConfig>{

     public  @Override SingleThreadPoolTaskMonitorConfig fromJson(String json) throws IOException {
     			
            	PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, SingleThreadPoolTaskMonitorConfigRedJsonAdapter.class, 41592);
            	if (proxyResult.isSupported) {
            		return (SingleThreadPoolTaskMonitorConfig) proxyResult.result;
            	}
  
			// A null string and the text "null" both give null. Anything else must be a JSON
			// object or null, because otherwise read reaches beginObject and Gson throws.
			if (json == null  || "null".equals(json)) {
			
			return null;

			}
			JsonReader reader = new JsonReader(new StringReader(json));
			SingleThreadPoolTaskMonitorConfig bean = read(reader);
			reader.close();
			return bean;
    }

    public  SingleThreadPoolTaskMonitorConfig read(JsonReader in) throws IOException {
    		
            	PatchProxyResult proxyResult = PatchProxy.proxy1Para(in, this, SingleThreadPoolTaskMonitorConfigRedJsonAdapter.class, 41593);
            	if (proxyResult.isSupported) {
            		return (SingleThreadPoolTaskMonitorConfig) proxyResult.result;
            	}
  
		if (in.peek() == JsonToken.NULL) {
		  in.nextNull();
		  return null;
		}

        SingleThreadPoolTaskMonitorConfig bean = new SingleThreadPoolTaskMonitorConfig();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                                case "min_task_num" :
                        {
                            bean.setMinTaskNum(in.nextInt());
                            break;
                        }
                                case "min_avg_task_run_time" :
                        {
                            // Read as an int, so a JSON value such as 12.5 throws
                            // NumberFormatException rather than being rounded.
                            bean.setMinAvgTaskRunTime(in.nextInt());
                            break;
                        }
                                case "min_max_task_run_time" :
                        {
                            bean.setMinMaxTaskRunTime(in.nextInt());
                            break;
                        }
                        default:
                                // Unknown keys are consumed whole, so a config with extra fields
                                // still parses; a key that is absent leaves the bean's default
                                // value.
                                in.skipValue();
            }
        }

        in.endObject();
        return bean;
    }





}
