/*
 * Converts RequestPriorityConfig objects to and from JSON text with Gson's streaming reader and
 * writer, following the same layout: string entry points wrap the text and delegate to readConfig
 * and the streaming toJson, and each guarded method first defers to PatchProxy. The JSON key
 * max_wait_time_ms maps to the max_wait_time accessors. throttler_url_list is parsed from an array
 * of mixed types, and each element is then converted to a string.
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

public class RequestPriorityConfigRedJsonAdapter implements IRedJsonAdapter<RequestPriorityConfig> {
	private static final Gson GSON_INSTANCE = new Gson();

	@Override
	public RequestPriorityConfig fromJson(String jsonStr) throws IOException {
		PatchProxyResult result = PatchProxy.proxy1Para(jsonStr, this, RequestPriorityConfigRedJsonAdapter.class, 31588);
		if (result.isSupported) {
			return (RequestPriorityConfig) result.result;
		} else if (jsonStr == null || "null".equals(jsonStr)) {
			return null;
		} else {
			JsonReader reader = new JsonReader(new StringReader(jsonStr));
			RequestPriorityConfig config = readConfig(reader);
			reader.close();
			return config;
		}
	}

	public String toJson(RequestPriorityConfig obj) throws IOException {
		PatchProxyResult result = PatchProxy.proxy1Para(obj, this, RequestPriorityConfigRedJsonAdapter.class, 31586);
		if (result.isSupported) {
			return (String) result.result;
		} else if (obj == null) {
			return "null";
		} else {
			StringWriter stringWriter = new StringWriter();
			JsonWriter writer = new JsonWriter(stringWriter);
			toJson(writer, obj);
			writer.close();
			return stringWriter.toString();
		}
	}

	public RequestPriorityConfig readConfig(JsonReader reader) throws IOException {
		PatchProxyResult result = PatchProxy.proxy1Para(reader, this, RequestPriorityConfigRedJsonAdapter.class, 31589);
		if (result.isSupported) {
			return (RequestPriorityConfig) result.result;
		} else if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		} else {
			// Absent fields keep the constructor's values, and unknown keys are skipped by the
			// default branch.
			RequestPriorityConfig config = new RequestPriorityConfig();
			reader.beginObject();

			while(reader.hasNext()) {
				String nextName = reader.nextName();

				ArrayList list;
				switch(nextName) {
					case "enable":
						config.setEnable(reader.nextBoolean());
						break;
					case "enable_cancel":
						config.setEnable_cancel(reader.nextBoolean());
						break;
					case "max_extral_thread_num":
						config.setMax_extral_thread_num(reader.nextInt());
						break;
					case "max_wait_time_ms":
						// The JSON key carries an _ms suffix that the accessor names lack, and
						// toJson writes the same key, so reading and writing stay paired.
						config.setMax_wait_time(reader.nextLong());
						break;
					case "throttler_duration":
						config.setThrottlerDuration(reader.nextLong());
						break;
					case "throttler_enabled":
						config.setThrottlerEnabled(reader.nextBoolean());
						break;
					case "throttler_url_list":
						// Unlike the other fields, an explicit null clears the list through the
						// setter, while a non-array value is skipped and leaves the list
						// unchanged.
						if (reader.peek() == JsonToken.NULL) {
							reader.nextNull();
							config.setThrottlerUrlList(null);
							break;
						}

						if (reader.peek() != JsonToken.BEGIN_ARRAY) {
							reader.skipValue();
							break;
						}

						list = new ArrayList();
						reader.beginArray();

						while(reader.hasNext()) {
							JsonToken t = reader.peek();
							double dval;
							switch(t) {
								case BOOLEAN:
									list.add(reader.nextBoolean());
									break;
								case NULL:
									reader.nextNull();
									list.add(null);
									break;
								case STRING:
									list.add(reader.nextString());
									break;
								case NUMBER:
									// whole numbers are kept as Integer, others as Double
									dval = reader.nextDouble();
									// The int cast truncates and saturates, so 3.0 becomes Integer
									// 3, 2.5 stays Double 2.5, and 1e10 fails the equality check
									// and stays a Double.
									int ival = (int) dval;
									if (dval == ival) {
										list.add(ival);
									} else {
										list.add(dval);
									}
									break;
								default:
									// Nested arrays and objects are skipped and add no element.
									reader.skipValue();
							}
						}

						reader.endArray();
						ArrayList<String> list_str = new ArrayList();

						// Every kept element becomes its toString, so [true, 3, 2.5, 1e10] yields
						// ["true", "3", "2.5", "1.0E10"], and null elements stay null.
						for (Object item : list) {
							if (null != item) {
								list_str.add(item.toString());
							} else {
								list_str.add(null);
							}
						}

						config.setThrottlerUrlList(list_str);
						break;
					case "throttler_delay":
						config.setThrottlerDelay(reader.nextLong());
						break;
					case "normal_max_pool_size":
						config.setNormalMaxPoolSize(reader.nextInt());
						break;
					default:
						reader.skipValue();
				}
			}

			reader.endObject();
			return config;
		}
	}

	public void toJson(JsonWriter writer, RequestPriorityConfig config) throws IOException {
		if (PatchProxy.proxyVoid2Para(writer, config, this, RequestPriorityConfigRedJsonAdapter.class, 31587)) {
			return;
		}
		if (config == null) {
			writer.nullValue();
		} else {
			// Keys are written in a different order from the read switch, which is harmless
			// because readConfig matches keys by name.
			writer.beginObject();
			writer.name("enable");
			writer.value(config.getEnable());
			writer.name("enable_cancel");
			writer.value(config.getEnable_cancel());
			writer.name("max_wait_time_ms");
			writer.value(config.getMax_wait_time());
			writer.name("max_extral_thread_num");
			writer.value(config.getMax_extral_thread_num());
			writer.name("normal_max_pool_size");
			writer.value(config.getNormalMaxPoolSize());
			// The key is omitted when the list is null, and on reading, a missing key leaves the
			// field untouched.
			if (config.getThrottlerUrlList() != null) {
				writer.name("throttler_url_list");
				if (config.getThrottlerUrlList() == null) {
					writer.nullValue();
				} else {
					writer.beginArray();

					for (Object t : config.getThrottlerUrlList()) {
						if (t != null) {
							// Each non-null element is cast to String and written as a JSON
							// string.
							writer.value((String) t);
						} else {
							writer.nullValue();
						}
					}

					writer.endArray();
				}
			}

			writer.name("throttler_duration");
			writer.value(config.getThrottlerDuration());
			writer.name("throttler_enabled");
			writer.value(config.getThrottlerEnabled());
			writer.name("throttler_delay");
			writer.value(config.getThrottlerDelay());
			writer.endObject();
		}
	}

	public Class<RequestPriorityConfig> getAdapterType() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, RequestPriorityConfigRedJsonAdapter.class, 31598);
		if (result.isSupported) {
			return (Class) result.result;
		} else {
			// Reports the class this adapter converts unless PatchProxy supplies a result.
			return RequestPriorityConfig.class;
		}
	}

	public Object fromJson(JsonReader reader) throws IOException {
		return this.readConfig(reader);
	}



}
