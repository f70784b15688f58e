/*
 * Converts FailoverCronetConfig objects to and from JSON text with Gson's streaming JsonReader and
 * JsonWriter. The string-based fromJson and toJson only wrap the text in a reader or writer and
 * delegate to readConfig and the streaming toJson, which do the field-by-field work; the
 * JsonReader overload of fromJson also forwards to readConfig. Each entry point first calls
 * PatchProxy and returns its result instead of running its own body when that result is marked
 * supported. The failoverOption map is read loosely: booleans, nulls and strings are kept, numbers
 * become strings, arrays keep only their string elements, and nested objects are dropped.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FailoverCronetConfigRedJsonAdapter implements IRedJsonAdapter<FailoverCronetConfig> {
	private static final Gson GSON_INSTANCE = new Gson();

	@Override
	public FailoverCronetConfig fromJson(String jsonStr) throws IOException {
		// PatchProxy receives the argument, this instance, the class and a numeric id; when
		// isSupported is set, its result is cast and returned and the parsing below is bypassed.
		PatchProxyResult result = PatchProxy.proxy1Para(jsonStr, this, FailoverCronetConfigRedJsonAdapter.class, 31522);
		if (result.isSupported) {
			return (FailoverCronetConfig) result.result;
		} else if (jsonStr == null || "null".equals(jsonStr)) {
			// Both a Java null and the literal text "null" give null without creating a reader,
			// which mirrors the "null" that toJson returns for a null object.
			return null;
		} else {
			JsonReader reader = new JsonReader(new StringReader(jsonStr));
			// readConfig consumes exactly one value, and nothing after the closing brace is
			// checked before the reader is closed.
			FailoverCronetConfig config = readConfig(reader);
			reader.close();
			return config;
		}
	}

	public String toJson(FailoverCronetConfig obj) throws IOException {
		PatchProxyResult result = PatchProxy.proxy1Para(obj, this, FailoverCronetConfigRedJsonAdapter.class, 31520);
		if (result.isSupported) {
			return (String) result.result;
		} else if (obj == null) {
			return "null";
		} else {
			StringWriter stringWriter = new StringWriter();
			JsonWriter writer = new JsonWriter(stringWriter);
			// The writer is closed before the buffer is read, and JsonWriter's close throws
			// IOException if the written document is incomplete.
			toJson(writer, obj);
			writer.close();
			return stringWriter.toString();
		}
	}

	public FailoverCronetConfig readConfig(JsonReader reader) throws IOException {
		PatchProxyResult result = PatchProxy.proxy1Para(reader, this, FailoverCronetConfigRedJsonAdapter.class, 31523);
		if (result.isSupported) {
			return (FailoverCronetConfig) result.result;
		} else if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		} else {
			// Fields missing from the input keep whatever the FailoverCronetConfig constructor
			// set, and unknown names are skipped by the default branch.
			FailoverCronetConfig config = new FailoverCronetConfig();
			reader.beginObject();

			while(reader.hasNext()) {
				String nextName = reader.nextName();

				Map linkedTreeMap;
				ArrayList arrayList;
				switch(nextName) {
					case "enable":
						// nextBoolean throws on a null or non-boolean value, whereas
						// failoverOption below tolerates both.
						config.setEnable(reader.nextBoolean());
						break;
					case "failoverOption":
						// A null or non-object failoverOption is consumed without calling the
						// setter, so the config keeps its earlier value.
						if (reader.peek() == JsonToken.NULL) {
							reader.nextNull();
							break;
						}

						if (reader.peek() != JsonToken.BEGIN_OBJECT) {
							reader.skipValue();
							break;
						}

						// A fresh map is built each time the key appears, so a repeated
						// failoverOption key replaces the earlier map, and repeated keys inside
						// the object overwrite one another.
						linkedTreeMap = new HashMap();
						reader.beginObject();

						while(reader.hasNext()) {
							nextName = reader.nextName();
							JsonToken peekval = reader.peek();
							switch(peekval) {
								case BOOLEAN:
									linkedTreeMap.put(nextName, reader.nextBoolean());
									break;
								case NULL:
									reader.nextNull();
									linkedTreeMap.put(nextName, null);
									break;
								case STRING:
									linkedTreeMap.put(nextName, reader.nextString());
									break;
								case BEGIN_ARRAY:
									// only string elements are kept
									arrayList = new ArrayList();
									// For example ["a", 1, true] is stored as a list holding only
									// "a", because numbers and booleans inside arrays are skipped.
									reader.beginArray();

									while(reader.hasNext()) {
										if (reader.peek() == JsonToken.STRING) {
											arrayList.add(reader.nextString());
										} else {
											reader.skipValue();
										}
									}

									reader.endArray();
									linkedTreeMap.put(nextName, arrayList);
									break;
								case BEGIN_OBJECT:
									// A nested object leaves no key in the map, so a Map value
									// written by toJson is absent after reading it back.
									reader.skipValue();
									break;
								case NUMBER:
									// numbers are stored in their string form
									linkedTreeMap.put(nextName, reader.nextString());
									break;
								default:
									reader.skipValue();
							}
						}

						reader.endObject();
						config.setFailoverOption(linkedTreeMap);
						break;
					case "validDurationMs":
						// Gson's nextLong also accepts a quoted number such as "5000", but it
						// throws on a fraction like 1.5 and on null.
						config.setValidDurationMs(reader.nextLong());
						break;
					case "backupTaskIntervals":
						config.setBackupTaskIntervals(reader.nextLong());
						break;
					case "timeToUseStrategyConnection":
						// nextInt throws when the number has a fraction or lies outside int range.
						config.setTimeToUseStrategyConnection(reader.nextInt());
						break;
					default:
						reader.skipValue();
				}
			}

			reader.endObject();
			return config;
		}
	}

	public void toJson(JsonWriter writer, FailoverCronetConfig config) throws IOException {
		// A true return means PatchProxy handled the call, and nothing is written here.
		if (PatchProxy.proxyVoid2Para(writer, config, this, FailoverCronetConfigRedJsonAdapter.class, 31521)) {
			return;
		}
		if (config == null) {
			// A null config becomes a JSON null, which readConfig reads back as null.
			writer.nullValue();
		} else {
			// enable and the three numeric fields are always written, while failoverOption is
			// omitted when null, which matches readConfig leaving the field untouched when the key
			// is absent.
			writer.beginObject();
			writer.name("enable");
			writer.value(config.getEnable());
			if (config.getFailoverOption() != null) {
				writer.name("failoverOption");
				if (config.getFailoverOption() == null) {
					writer.nullValue();
				} else {
					writer.beginObject();

					for (Map.Entry entry : config.getFailoverOption().entrySet()) {
						// Null keys are dropped because JsonWriter's name rejects null.
						if (entry.getKey() == null) {
							continue;
						}

						writer.name(entry.getKey().toString());
						if (entry.getValue() == null) {
							writer.nullValue();
						} else if (!(entry.getValue() instanceof List)) {
							Object entryVal = entry.getValue();
							// Scalars keep their JSON type here, but readConfig reads numbers back
							// as strings, so Integer 3 is written as 3 and comes back as "3".
							if (entryVal instanceof Byte) {
								writer.value((Byte)entryVal);
							} else if (entryVal instanceof Short) {
								writer.value((Short)entryVal);
							} else if (entryVal instanceof Integer) {
								writer.value((Integer)entryVal);
							} else if (entryVal instanceof Long) {
								writer.value((Long)entryVal);
							} else if (entryVal instanceof Double) {
								writer.value((Double)entryVal);
							} else if (entryVal instanceof Float) {
								writer.value((Float)entryVal);
							} else if (entryVal instanceof Boolean) {
								writer.value((Boolean)entryVal);
							} else if (entryVal instanceof String) {
								writer.value((String)entryVal);
							} else if (entryVal instanceof Character) {
								writer.value(String.valueOf(entryVal));
							} else if (entryVal instanceof Map) {
								// nested maps are written with string values only
								writer.beginObject();

								for (Map.Entry subEntry : (Set<Map.Entry>) ((Map)entryVal).entrySet()) {
									if (subEntry.getKey() == null) {
										continue;
									}

									writer.name(subEntry.getKey().toString());
									if (subEntry.getValue() == null) {
										writer.nullValue();
									} else if (!(subEntry.getValue() instanceof List)) {
										// Non-list values in a nested map are written as their
										// toString, so Boolean true becomes the string "true".
										writer.value(subEntry.getValue().toString());
									} else {
										writer.beginArray();

										for (Object item : (List)subEntry.getValue()) {
											if (item != null) {
												writer.value(item.toString());
											} else {
												writer.nullValue();
											}
										}

										writer.endArray();
									}
								}

								writer.endObject();
							} else {
								// Any other type falls back to its toString form as a JSON string.
								writer.value(entryVal.toString());
							}
						} else {
							writer.beginArray();

							for (Object t : (List)entry.getValue()) {
								if (t != null) {
									// List elements keep their number and boolean types here, but
									// readConfig keeps only string elements, so [1, "a"] reads
									// back as ["a"].
									if (t instanceof Number) {
										writer.value((Number)t);
									} else if (t instanceof Boolean) {
										writer.value((Boolean)t);
									} else if (t instanceof String) {
										writer.value((String)t);
									} else {
										writer.value(t.toString());
									}
								} else {
									writer.nullValue();
								}
							}

							writer.endArray();
						}
					}

					writer.endObject();
				}
			}

			writer.name("validDurationMs");
			writer.value(config.getValidDurationMs());
			writer.name("backupTaskIntervals");
			writer.value(config.getBackupTaskIntervals());
			writer.name("timeToUseStrategyConnection");
			writer.value(config.getTimeToUseStrategyConnection());
			writer.endObject();
		}
	}

	public Class<FailoverCronetConfig> getAdapterType() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, FailoverCronetConfigRedJsonAdapter.class, 31524);
		if (result.isSupported) {
			return (Class) result.result;
		} else {
			return FailoverCronetConfig.class;
		}
	}

	/**
	 * The untyped overload forwards to the typed one.
	 */
	public Object fromJson(JsonReader reader) throws IOException {
		return this.readConfig(reader);
	}



}
