/*
 * Turns JSON text into a SingleThreadPoolConfig by streaming through a Gson JsonReader. fromJson
 * handles the null cases and wraps the string, while read walks one object key by key and calls
 * the matching setter. Nested expansion_config and downgrade_config objects are handed to their
 * own adapters on the same reader, so each of those must consume exactly its object before the
 * loop continues. Unknown keys are skipped, so extra fields in the JSON do not stop parsing.
 */
package com.lorvodex.thread_lib.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.thread_pool.downgrade.SingleThreadPoolDowngradeConfigRedJsonAdapter;
import com.lorvodex.thread_lib.thread_pool.expansion.ExpansionConfigRedJsonAdapter;

import java.io.IOException;
import java.io.StringReader;

/**
 * Json处理类
 */

public   class    SingleThreadPoolConfigRedJsonAdapter  implements IRedJsonAdapter<SingleThreadPoolConfig>{

     public  @Override SingleThreadPoolConfig fromJson(String json) throws IOException {
     			
            	PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, SingleThreadPoolConfigRedJsonAdapter.class, 41533);
            	if (proxyResult.isSupported) {
            		return (SingleThreadPoolConfig) proxyResult.result;
            	}
  
			// Both a Java null and the literal text "null" give null without creating a reader.
			if (json == null  || "null".equals(json)) {
			
			return null;

			}
			JsonReader reader = new JsonReader(new StringReader(json));
			// read consumes only the first JSON value; any text after it is not examined before
			// the reader is closed.
			SingleThreadPoolConfig bean = read(reader);
			reader.close();
			return bean;
    }

    public  SingleThreadPoolConfig read(JsonReader in) throws IOException {
    		
            	PatchProxyResult proxyResult = PatchProxy.proxy1Para(in, this, SingleThreadPoolConfigRedJsonAdapter.class, 41534);
            	if (proxyResult.isSupported) {
            		return (SingleThreadPoolConfig) proxyResult.result;
            	}
  
		// A JSON null is consumed here so the reader moves past it before null is returned.
		if (in.peek() == JsonToken.NULL) {
		  in.nextNull();
		  return null;
		}

        SingleThreadPoolConfig bean = new SingleThreadPoolConfig();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                                case "thread_pool_name" :
                        {
                            // A null name is consumed and ignored, leaving the bean's default name
                            // in place.
                            if (in.peek() == JsonToken.NULL) {
                                in.nextNull();
                                break;
                            }
                            bean.setThreadPoolName(in.nextString());
                            break;
                        }
                                case "downgradelevel" :
                        {
                            // Only an explicit null reaches setDowngradelevel. Any other value,
                            // such as "HIGH" or 2, is consumed by skipValue and the bean keeps its
                            // default level.
                            if (in.peek() == JsonToken.NULL) {
                                in.nextNull();
                                bean.setDowngradelevel(null);
                                break;
                            }
                            in.skipValue();
                            break;
                        }
                        
                                case "cold_start_core_size" :
                        {
                            // Gson's nextInt also accepts a numeric string such as "4". It throws
                            // on null, on a fraction like 4.5, or on a value beyond int range, and
                            // that ends the whole parse.
                            bean.setColdStartCoreSize(in.nextInt());
                            break;
                        }
                                case "normal_core_size" :
                        {
                            bean.setNormalCoreSize(in.nextInt());
                            break;
                        }
                                case "max_pool_size" :
                        {
                            bean.setMaxPoolSize(in.nextInt());
                            break;
                        }
                                case "keep_alive_time" :
                        {
                            bean.setKeepAliveTime(in.nextLong());
                            break;
                        }
                                // The JSON key max_queue_size feeds the bean's queue size, so the
                                // JSON name and the bean name differ here.
                                case "max_queue_size" :
                        {
                            bean.setQueueSize(in.nextInt());
                            break;
                        }
                                case "thread_downgrade_core_size" :
                        {
                            bean.setDowngradeCoreSize(in.nextInt());
                            break;
                        }
                                case "thread_downgrade_max_pool_size" :
                        {
                            bean.setDowngradeMaxPoolSize(in.nextInt());
                            break;
                        }
                                case "thread_downgrade_keep_alive_time" :
                        {
                            bean.setDowngradeKeepAliveTime(in.nextLong());
                            break;
                        }
                                case "expansion_config" :
                        {
                            // A null nested object is consumed and leaves the bean's expansion
                            // config as it was.
                            if (in.peek() == JsonToken.NULL) {
                                in.nextNull();
                                break;
                            }
                            bean.setExpansionConfig(new ExpansionConfigRedJsonAdapter().readExpansionConfig(in));
                            break;
                        }
                                case "downgrade_config" :
                        {
                            if (in.peek() == JsonToken.NULL) {
                                in.nextNull();
                                break;
                            }
                            bean.setDowngradeConfig(new SingleThreadPoolDowngradeConfigRedJsonAdapter().readSingleThreadPoolDowngradeConfig(in));
                            break;
                        }
                        
                                // This key is camelCase, unlike the others, and must match exactly
                                // because a switch on String is case-sensitive.
                                case "isDowngrade" :
                        {
                            bean.setDowngrade(in.nextBoolean());
                            break;
                        }
                        // skipValue consumes a whole nested array or object, so unknown keys of
                        // any shape are passed over and the loop stays aligned on the next name.
                        default:
                                in.skipValue();
            }
        }

        // Closing the object after the loop leaves the reader just past this value.
        in.endObject();
        return bean;
    }





}
