/*
 * Converts ApiMultiRetryConfig objects to and from JSON text using Gson's streaming JsonReader and
 * JsonWriter, as the IRedJsonAdapter for that type. fromJson(String) wraps the text in a
 * JsonReader and hands it to readConfig. readConfig walks one JSON object key by key and fills a
 * new config through its setters. toJson(config) works the other way: it delegates to
 * toJson(JsonWriter, config) and collects the output in a StringWriter. Object values inside
 * path_override_map are read and written by ApiPathOverrideConfigRedJsonAdapter. Every method
 * except the untyped fromJson first offers the call to PatchProxy and returns the proxy's result
 * when it reports isSupported.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The adapter has no instance fields. All reading and writing state lives in local readers,
 * writers and collections created for each call.
 */
public class ApiMultiRetryConfigRedJsonAdapter implements IRedJsonAdapter<ApiMultiRetryConfig> {

    private static final Gson GSON_INSTANCE = new Gson();

    /**
     * Untyped entry point. It goes straight to readConfig, which performs its own patch check.
     */
    public Object fromJson(JsonReader jsonReader) throws IOException {
        return readConfig(jsonReader);
    }



    /**
     * Returns null for a null argument or for the literal text null, without creating any reader.
     * For example, fromJson(null) and fromJson("null") both give null. The text {} gives a freshly
     * constructed config on which no setter has been called.
     */
    @Override
    public ApiMultiRetryConfig fromJson(final String str) throws IOException {
        // PatchProxy gets the first say. When its result reports isSupported, that result is cast
        // and returned, and none of the parsing below runs.
        PatchProxyResult patchResult = PatchProxy.proxy1Para(str, this, ApiMultiRetryConfigRedJsonAdapter.class, 31325);
        if (patchResult.isSupported) {
            return (ApiMultiRetryConfig) patchResult.result;
        }
        ApiMultiRetryConfig multiRetryConfig = null;
        if (str != null && !"null".equals(str)) {
            // The reader is closed only after readConfig returns. If readConfig throws, the
            // exception reaches the caller directly.
            JsonReader newJsonReader = new JsonReader(new StringReader(str));
            multiRetryConfig = readConfig(newJsonReader);
            newJsonReader.close();
            return multiRetryConfig;
        }
        return multiRetryConfig;
    }

    /**
     * A null config gives the four-character text null, which fromJson(String) maps back to null,
     * so a null config round-trips through the two String methods.
     */
    public String toJson(ApiMultiRetryConfig ___config) throws IOException {
        PatchProxyResult patchResult = PatchProxy.proxy1Para(___config, this, ApiMultiRetryConfigRedJsonAdapter.class, 31307);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        if (___config == null) {
            return "null";
        }
        // Output collects in an in-memory StringWriter. Gson's JsonWriter.close throws if the
        // document written by the delegate is incomplete, so the text is read from the
        // StringWriter only after that check passes.
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        toJson(jsonWriter, ___config);
        jsonWriter.close();
        return stringWriter.toString();
    }

    /**
     * Reads exactly one JSON value. A JSON null is consumed and gives null; anything else must be
     * an object, whose keys are matched against fixed names in any order. Unknown keys are skipped
     * with skipValue, so extra fields do not fail the parse. A key that appears twice is applied
     * twice, and the later value wins through the setter.
     */
    public ApiMultiRetryConfig readConfig(JsonReader ___jsonReader) throws IOException {
        PatchProxyResult patchResult = PatchProxy.proxy1Para(___jsonReader, this, ApiMultiRetryConfigRedJsonAdapter.class, 31329);
        if (patchResult.isSupported) {
            return (ApiMultiRetryConfig) patchResult.result;
        }
        // Consuming the null with nextNull matters. Returning without it would leave the reader
        // still positioned on the null token for whoever reads next.
        if (___jsonReader.peek() == JsonToken.NULL) {
            ___jsonReader.nextNull();
            return null;
        }
        // A new config is built on each call. Any field whose key is absent from the JSON keeps
        // whatever the no-argument constructor set.
        ApiMultiRetryConfig ___outerVar = new ApiMultiRetryConfig();
        ___jsonReader.beginObject();
        while (___jsonReader.hasNext()) {
            String ___name = ___jsonReader.nextName();
            switch (___name) {
                // The array is read in two passes. First each element is collected into an untyped
                // list according to its JSON token kind. Then that list is converted into
                // Integers.
                case "retry_strategy_list":
                    if (___jsonReader.peek() == JsonToken.NULL) {
                        ___jsonReader.nextNull();
                        ___outerVar.setRetryStrategyList(null);
                    } else if (___jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                        Integer strategy = null;
                        ArrayList rawValues = new ArrayList();
                        ___jsonReader.beginArray();
                        while (___jsonReader.hasNext()) {
                            // Nested objects and arrays inside the list are skipped and leave no
                            // entry, so they shorten the result. A JSON null adds a null entry and
                            // keeps its position.
                            JsonToken token = ___jsonReader.peek();
                            // A quoted number such as "5" is kept here as a String, so the second
                            // pass turns it into null rather than 5.
                            if (token == JsonToken.STRING) {
                                rawValues.add(___jsonReader.nextString());
                            } else if (token == JsonToken.NUMBER) {
                                // whole numbers are kept as Integer, others as Double
                                double nextDouble = ___jsonReader.nextDouble();
                                // The cast truncates toward zero and saturates at the int range.
                                // So 3.0 gives 3, compares equal and becomes an Integer. 3.5 gives
                                // 3, compares unequal and stays a Double. 1e10 gives
                                // Integer.MAX_VALUE, which differs from the double, so it also
                                // stays a Double.
                                int intValue = (int) nextDouble;
                                if (nextDouble == intValue) {
                                    rawValues.add(Integer.valueOf(intValue));
                                } else {
                                    rawValues.add(Double.valueOf(nextDouble));
                                }
                            } else if (token == JsonToken.BOOLEAN) {
                                rawValues.add(Boolean.valueOf(___jsonReader.nextBoolean()));
                            } else if (token == JsonToken.NULL) {
                                ___jsonReader.nextNull();
                                rawValues.add(null);
                            } else {
                                ___jsonReader.skipValue();
                            }
                        }
                        ___jsonReader.endArray();
                        ArrayList<Integer> strategyList = new ArrayList<>();
                        // Only Integer and Long entries become numbers; every Double, String or
                        // Boolean entry becomes null. Example: [1, 2.5, "3", true, null] yields
                        // [1, null, null, null, null].
                        Iterator it = rawValues.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            if (next instanceof Integer) {
                                strategy = Integer.valueOf(((Integer) next).intValue());
                            } else if (next instanceof Long) {
                                strategy = Integer.valueOf(((Long) next).intValue());
                            } else {
                                strategy = null;
                            }
                            // strategy is declared outside the loop but is reassigned on every
                            // pass, so each added value depends only on its own raw entry.
                            strategyList.add(strategy);
                        }
                        ___outerVar.setRetryStrategyList(strategyList);
                    } else {
                        // Any other token, such as a bare number or an object where the array
                        // belongs, is skipped. The setter is not called, so the field keeps its
                        // earlier value.
                        ___jsonReader.skipValue();
                    }
                    break;
                case "cell_network_cooldown_ms":
                    // nextLong accepts a JSON number or a numeric string. A JSON null or
                    // non-numeric text throws and aborts the whole parse, unlike the list and map
                    // fields, which accept null.
                    ___outerVar.setCellNetworkCooldownMs(___jsonReader.nextLong());
                    break;
                // Map values are stored by their JSON kind. Strings and numbers are stored as
                // String; a number 42 is stored as "42" because nextString returns the number's
                // text. Booleans are stored as Boolean, arrays as lists of their string elements,
                // nulls as null entries, and objects as parsed ApiPathOverrideConfig values.
                case "path_override_map":
                    if (___jsonReader.peek() == JsonToken.NULL) {
                        ___jsonReader.nextNull();
                        ___outerVar.setPathOverrideMap(null);
                    } else if (___jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                        HashMap overrideMap = new HashMap();
                        ___jsonReader.beginObject();
                        while (___jsonReader.hasNext()) {
                            String nextName = ___jsonReader.nextName();
                            JsonToken token = ___jsonReader.peek();
                            if (token == JsonToken.STRING) {
                                overrideMap.put(nextName, ___jsonReader.nextString());
                            } else if (token == JsonToken.NUMBER) {
                                overrideMap.put(nextName, ___jsonReader.nextString());
                            } else if (token == JsonToken.BOOLEAN) {
                                overrideMap.put(nextName, Boolean.valueOf(___jsonReader.nextBoolean()));
                            } else if (token == JsonToken.BEGIN_ARRAY) {
                                // Only string elements of an inner array are kept; numbers,
                                // booleans and nested values are skipped. For example, ["a", 1,
                                // "b"] is stored as [a, b].
                                ArrayList stringValues = new ArrayList();
                                ___jsonReader.beginArray();
                                while (___jsonReader.hasNext()) {
                                    if (___jsonReader.peek() == JsonToken.STRING) {
                                        stringValues.add(___jsonReader.nextString());
                                    } else {
                                        ___jsonReader.skipValue();
                                    }
                                }
                                ___jsonReader.endArray();
                                overrideMap.put(nextName, stringValues);
                            } else if (token != JsonToken.BEGIN_OBJECT) {
                                if (token != JsonToken.NULL) {
                                    ___jsonReader.skipValue();
                                } else {
                                    ___jsonReader.nextNull();
                                    overrideMap.put(nextName, null);
                                }
                            } else {
                                // A new ApiPathOverrideConfigRedJsonAdapter reads the object
                                // straight from the shared reader. The loop relies on it consuming
                                // the whole object, so that the next nextName call lines up with
                                // the following key.
                                overrideMap.put(nextName, new ApiPathOverrideConfigRedJsonAdapter().fromJson(___jsonReader));
                            }
                        }
                        ___jsonReader.endObject();
                        // The finished HashMap replaces the config's map as a whole. If the JSON
                        // object repeats a key, the later value overwrites the earlier one.
                        ___outerVar.setPathOverrideMap(overrideMap);
                    } else {
                        ___jsonReader.skipValue();
                    }
                    break;
                // Parsed with the same per-kind rules as path_override_map, with one difference:
                // object values are skipped. A key whose value is an object is therefore absent
                // from the map, rather than present with null.
                case "backup_host_map":
                    if (___jsonReader.peek() == JsonToken.NULL) {
                        ___jsonReader.nextNull();
                        ___outerVar.setBackupHostMap(null);
                    } else if (___jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                        HashMap hostMap = new HashMap();
                        ___jsonReader.beginObject();
                        while (___jsonReader.hasNext()) {
                            String nextName = ___jsonReader.nextName();
                            JsonToken token = ___jsonReader.peek();
                            if (token == JsonToken.STRING) {
                                hostMap.put(nextName, ___jsonReader.nextString());
                            } else if (token == JsonToken.NUMBER) {
                                hostMap.put(nextName, ___jsonReader.nextString());
                            } else if (token == JsonToken.BOOLEAN) {
                                hostMap.put(nextName, Boolean.valueOf(___jsonReader.nextBoolean()));
                            } else if (token == JsonToken.BEGIN_ARRAY) {
                                ArrayList stringValues = new ArrayList();
                                ___jsonReader.beginArray();
                                while (___jsonReader.hasNext()) {
                                    if (___jsonReader.peek() == JsonToken.STRING) {
                                        stringValues.add(___jsonReader.nextString());
                                    } else {
                                        ___jsonReader.skipValue();
                                    }
                                }
                                ___jsonReader.endArray();
                                hostMap.put(nextName, stringValues);
                            } else if (token != JsonToken.BEGIN_OBJECT) {
                                if (token != JsonToken.NULL) {
                                    ___jsonReader.skipValue();
                                } else {
                                    ___jsonReader.nextNull();
                                    hostMap.put(nextName, null);
                                }
                            } else {
                                // Object values under backup_host_map are discarded here.
                                ___jsonReader.skipValue();
                            }
                        }
                        ___jsonReader.endObject();
                        ___outerVar.setBackupHostMap(hostMap);
                    } else {
                        ___jsonReader.skipValue();
                    }
                    break;
                // Converted by the same two-pass rules as retry_strategy_list. Strings, fractional
                // numbers and booleans become null entries; nested arrays and objects are dropped.
                case "fast_timeout_blacklist":
                    if (___jsonReader.peek() == JsonToken.NULL) {
                        ___jsonReader.nextNull();
                        ___outerVar.setFastTimeoutBlacklist(null);
                    } else if (___jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                        Integer blacklistEntry = null;
                        ArrayList rawValues = new ArrayList();
                        ___jsonReader.beginArray();
                        while (___jsonReader.hasNext()) {
                            JsonToken token = ___jsonReader.peek();
                            if (token == JsonToken.STRING) {
                                rawValues.add(___jsonReader.nextString());
                            } else if (token == JsonToken.NUMBER) {
                                double nextDouble = ___jsonReader.nextDouble();
                                int intValue = (int) nextDouble;
                                if (nextDouble == intValue) {
                                    rawValues.add(Integer.valueOf(intValue));
                                } else {
                                    rawValues.add(Double.valueOf(nextDouble));
                                }
                            } else if (token == JsonToken.BOOLEAN) {
                                rawValues.add(Boolean.valueOf(___jsonReader.nextBoolean()));
                            } else if (token == JsonToken.NULL) {
                                ___jsonReader.nextNull();
                                rawValues.add(null);
                            } else {
                                ___jsonReader.skipValue();
                            }
                        }
                        ___jsonReader.endArray();
                        ArrayList<Integer> blacklist = new ArrayList<>();
                        Iterator it = rawValues.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            if (next instanceof Integer) {
                                blacklistEntry = Integer.valueOf(((Integer) next).intValue());
                            } else if (next instanceof Long) {
                                blacklistEntry = Integer.valueOf(((Long) next).intValue());
                            } else {
                                blacklistEntry = null;
                            }
                            blacklist.add(blacklistEntry);
                        }
                        ___outerVar.setFastTimeoutBlacklist(blacklist);
                    } else {
                        ___jsonReader.skipValue();
                    }
                    break;
                case "cooldown_ms":
                    ___outerVar.setCooldownMs(___jsonReader.nextLong());
                    break;
                case "fast_timeout_ms":
                    // nextInt rejects a value with a fractional part or one outside the int range,
                    // such as 1.5 or 3000000000. It throws NumberFormatException rather than
                    // truncating.
                    ___outerVar.setFastTimeoutMs(___jsonReader.nextInt());
                    break;
                case "strategy_ttl_ms":
                    ___outerVar.setStrategyTtlMs(___jsonReader.nextLong());
                    break;
                // Unlike the Integer lists, each non-null element is kept by converting it to
                // text. Integer 7 becomes "7", a JSON 7.0 also becomes "7" because the first pass
                // stores it as Integer, 2.5 becomes "2.5" and true becomes "true". So ["/a", 7,
                // null] yields ["/a", "7", null].
                case "allowed_paths":
                    if (___jsonReader.peek() == JsonToken.NULL) {
                        ___jsonReader.nextNull();
                        ___outerVar.setAllowedPaths(null);
                    } else if (___jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                        String path = null;
                        ArrayList rawValues = new ArrayList();
                        ___jsonReader.beginArray();
                        while (___jsonReader.hasNext()) {
                            JsonToken token = ___jsonReader.peek();
                            if (token == JsonToken.STRING) {
                                rawValues.add(___jsonReader.nextString());
                            } else if (token == JsonToken.NUMBER) {
                                double nextDouble = ___jsonReader.nextDouble();
                                int intValue = (int) nextDouble;
                                if (nextDouble == intValue) {
                                    rawValues.add(Integer.valueOf(intValue));
                                } else {
                                    rawValues.add(Double.valueOf(nextDouble));
                                }
                            } else if (token == JsonToken.BOOLEAN) {
                                rawValues.add(Boolean.valueOf(___jsonReader.nextBoolean()));
                            } else if (token == JsonToken.NULL) {
                                ___jsonReader.nextNull();
                                rawValues.add(null);
                            } else {
                                ___jsonReader.skipValue();
                            }
                        }
                        ___jsonReader.endArray();
                        ArrayList<String> paths = new ArrayList<>();
                        Iterator it = rawValues.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            // A null entry passes through the String cast unchanged, so JSON nulls
                            // stay null in the list instead of becoming the text null.
                            if ((next instanceof String) || next == null) {
                                path = (String) next;
                            } else {
                                path = next.toString();
                            }
                            paths.add(path);
                        }
                        ___outerVar.setAllowedPaths(paths);
                    } else {
                        ___jsonReader.skipValue();
                    }
                    break;
                case "composite_delay_ms":
                    ___outerVar.setCompositeDelayMs(___jsonReader.nextLong());
                    break;
                case "enable":
                    // nextBoolean accepts only a JSON boolean token. A quoted "true" or a null
                    // here throws and ends the parse.
                    ___outerVar.setEnable(___jsonReader.nextBoolean());
                    break;
                default:
                    // Unmatched keys are skipped whole, including any nested objects or arrays
                    // they hold, so the loop stays aligned on the next key.
                    ___jsonReader.skipValue();
                    break;
            }
        }
        // Closing the object leaves the reader just past it, which is where a caller parsing an
        // enclosing document expects it.
        ___jsonReader.endObject();
        return ___outerVar;
    }

    /**
     * Writes fields under the same key names readConfig matches. The six scalar fields are always
     * written. Each of the five list or map fields is written only when non-null, so a null
     * collection is left out rather than written as JSON null, and reading the output back leaves
     * that field as the constructor set it. Output key order is fixed, and readConfig does not
     * depend on it.
     */
    public void toJson(JsonWriter ___jsonWriter, ApiMultiRetryConfig ___config) throws IOException {
        // A true result from PatchProxy ends the method before anything is written.
        if (PatchProxy.proxyVoid2Para(___jsonWriter, ___config, this, ApiMultiRetryConfigRedJsonAdapter.class, 31312)) {
            return;
        }
        if (___config == null) {
            // A null config writes a JSON null, which readConfig turns back into null.
            ___jsonWriter.nullValue();
            return;
        }
        ___jsonWriter.beginObject();
        ___jsonWriter.name("enable");
        ___jsonWriter.value(___config.getEnable());
        ___jsonWriter.name("composite_delay_ms");
        ___jsonWriter.value(___config.getCompositeDelayMs());
        ___jsonWriter.name("fast_timeout_ms");
        ___jsonWriter.value(___config.getFastTimeoutMs());
        ___jsonWriter.name("cooldown_ms");
        ___jsonWriter.value(___config.getCooldownMs());
        if (___config.getAllowedPaths() != null) {
            ___jsonWriter.name("allowed_paths");
            if (___config.getAllowedPaths() != null) {
                ___jsonWriter.beginArray();
                // Null elements are written as JSON null, which keeps element positions intact
                // when the list is read back.
                for (String str : ___config.getAllowedPaths()) {
                    if (str != null) {
                        ___jsonWriter.value(str);
                    } else {
                        ___jsonWriter.nullValue();
                    }
                }
                ___jsonWriter.endArray();
            } else {
                ___jsonWriter.nullValue();
            }
        }
        // Each map value is written by its runtime type. Lists are written element by element;
        // boxed numbers and booleans as JSON numbers and booleans; strings and characters as
        // strings; nested maps as objects with text values; anything else through toString. An
        // entry with a null key is left out entirely, value included.
        if (___config.getBackupHostMap() != null) {
            ___jsonWriter.name("backup_host_map");
            if (___config.getBackupHostMap() == null) {
                ___jsonWriter.nullValue();
            } else {
                ___jsonWriter.beginObject();
                for (Map.Entry entry : ___config.getBackupHostMap().entrySet()) {
                    if (entry.getKey() != null) {
                        ___jsonWriter.name(entry.getKey().toString());
                        if (entry.getValue() != null) {
                            if (entry.getValue() instanceof List) {
                                ___jsonWriter.beginArray();
                                Iterator it = ((List) entry.getValue()).iterator();
                                while (it.hasNext()) {
                                    Object next = it.next();
                                    if (next != null) {
                                        // Numbers and booleans keep their JSON type inside lists,
                                        // so [1, true] is written as [1,true]. Reading
                                        // backup_host_map back keeps only string elements of
                                        // arrays, so both of those would be dropped.
                                        if (next instanceof Number) {
                                            ___jsonWriter.value((Number) next);
                                        } else if (next instanceof Boolean) {
                                            ___jsonWriter.value((Boolean) next);
                                        } else if (next instanceof String) {
                                            ___jsonWriter.value((String) next);
                                        } else {
                                            ___jsonWriter.value(next.toString());
                                        }
                                    } else {
                                        ___jsonWriter.nullValue();
                                    }
                                }
                                ___jsonWriter.endArray();
                            } else {
                                Object value = entry.getValue();
                                // The Byte, Short, Integer and Long branches unbox and widen to
                                // JsonWriter.value(long). The Double branch uses value(double),
                                // which throws for NaN or infinity unless the writer is lenient.
                                if (value instanceof Byte) {
                                    ___jsonWriter.value(((Byte) value).byteValue());
                                } else if (value instanceof Short) {
                                    ___jsonWriter.value(((Short) value).shortValue());
                                } else if (value instanceof Integer) {
                                    ___jsonWriter.value(((Integer) value).intValue());
                                } else if (value instanceof Long) {
                                    ___jsonWriter.value(((Long) value).longValue());
                                } else if (value instanceof Double) {
                                    ___jsonWriter.value(((Double) value).doubleValue());
                                } else if (value instanceof Float) {
                                    // A Float goes through value(Number), which writes its numeric
                                    // text.
                                    ___jsonWriter.value((Float) value);
                                } else if (value instanceof Boolean) {
                                    ___jsonWriter.value(((Boolean) value).booleanValue());
                                } else if (value instanceof String) {
                                    ___jsonWriter.value((String) value);
                                } else if (value instanceof Character) {
                                    ___jsonWriter.value(String.valueOf(value));
                                } else if (value instanceof Map) {
                                    ___jsonWriter.beginObject();
                                    for (Map.Entry innerEntry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                                        if (innerEntry.getKey() != null) {
                                            ___jsonWriter.name(innerEntry.getKey().toString());
                                            if (innerEntry.getValue() != null) {
                                                if (innerEntry.getValue() instanceof List) {
                                                    ___jsonWriter.beginArray();
                                                    Iterator innerIt = ((List) innerEntry.getValue()).iterator();
                                                    while (innerIt.hasNext()) {
                                                        Object innerNext = innerIt.next();
                                                        if (innerNext != null) {
                                                            ___jsonWriter.value(innerNext.toString());
                                                        } else {
                                                            ___jsonWriter.nullValue();
                                                        }
                                                    }
                                                    ___jsonWriter.endArray();
                                                } else {
                                                    ___jsonWriter.value(innerEntry.getValue().toString());
                                                }
                                            } else {
                                                ___jsonWriter.nullValue();
                                            }
                                        }
                                    }
                                    ___jsonWriter.endObject();
                                } else {
                                    // Any other value type is written as its toString text, so it
                                    // reads back as a plain String.
                                    ___jsonWriter.value(value.toString());
                                }
                            }
                        } else {
                            ___jsonWriter.nullValue();
                        }
                    }
                }
                ___jsonWriter.endObject();
            }
        }
        // Written as an array of ints, with null elements kept as JSON null. Reading it back
        // restores the same Integers in the same positions.
        if (___config.getRetryStrategyList() != null) {
            ___jsonWriter.name("retry_strategy_list");
            if (___config.getRetryStrategyList() != null) {
                ___jsonWriter.beginArray();
                for (Integer strategy : ___config.getRetryStrategyList()) {
                    if (strategy != null) {
                        ___jsonWriter.value(strategy.intValue());
                    } else {
                        ___jsonWriter.nullValue();
                    }
                }
                ___jsonWriter.endArray();
            } else {
                ___jsonWriter.nullValue();
            }
        }
        ___jsonWriter.name("strategy_ttl_ms");
        ___jsonWriter.value(___config.getStrategyTtlMs());
        // Written with the same null-preserving array rules as retry_strategy_list.
        if (___config.getFastTimeoutBlacklist() != null) {
            ___jsonWriter.name("fast_timeout_blacklist");
            if (___config.getFastTimeoutBlacklist() != null) {
                ___jsonWriter.beginArray();
                for (Integer blacklistEntry : ___config.getFastTimeoutBlacklist()) {
                    if (blacklistEntry != null) {
                        ___jsonWriter.value(blacklistEntry.intValue());
                    } else {
                        ___jsonWriter.nullValue();
                    }
                }
                ___jsonWriter.endArray();
            } else {
                ___jsonWriter.nullValue();
            }
        }
        ___jsonWriter.name("cell_network_cooldown_ms");
        ___jsonWriter.value(___config.getCellNetworkCooldownMs());
        // Values follow the same per-type rules as backup_host_map, with one addition:
        // ApiPathOverrideConfig values are written as nested objects.
        if (___config.getPathOverrideMap() != null) {
            ___jsonWriter.name("path_override_map");
            if (___config.getPathOverrideMap() == null) {
                ___jsonWriter.nullValue();
            } else {
                ___jsonWriter.beginObject();
                for (Map.Entry overrideEntry : ___config.getPathOverrideMap().entrySet()) {
                    if (overrideEntry.getKey() != null) {
                        ___jsonWriter.name(overrideEntry.getKey().toString());
                        if (overrideEntry.getValue() != null) {
                            if (overrideEntry.getValue() instanceof List) {
                                ___jsonWriter.beginArray();
                                Iterator it = ((List) overrideEntry.getValue()).iterator();
                                while (it.hasNext()) {
                                    Object next = it.next();
                                    if (next != null) {
                                        if (next instanceof Number) {
                                            ___jsonWriter.value((Number) next);
                                        } else if (next instanceof Boolean) {
                                            ___jsonWriter.value((Boolean) next);
                                        } else if (next instanceof String) {
                                            ___jsonWriter.value((String) next);
                                        } else {
                                            ___jsonWriter.value(next.toString());
                                        }
                                    } else {
                                        ___jsonWriter.nullValue();
                                    }
                                }
                                ___jsonWriter.endArray();
                            } else {
                                Object overrideValue = overrideEntry.getValue();
                                if (overrideValue instanceof Byte) {
                                    ___jsonWriter.value(((Byte) overrideValue).byteValue());
                                } else if (overrideValue instanceof Short) {
                                    ___jsonWriter.value(((Short) overrideValue).shortValue());
                                } else if (overrideValue instanceof Integer) {
                                    ___jsonWriter.value(((Integer) overrideValue).intValue());
                                } else if (overrideValue instanceof Long) {
                                    ___jsonWriter.value(((Long) overrideValue).longValue());
                                } else if (overrideValue instanceof Double) {
                                    ___jsonWriter.value(((Double) overrideValue).doubleValue());
                                } else if (overrideValue instanceof Float) {
                                    ___jsonWriter.value((Float) overrideValue);
                                } else if (overrideValue instanceof Boolean) {
                                    ___jsonWriter.value(((Boolean) overrideValue).booleanValue());
                                } else if (overrideValue instanceof String) {
                                    ___jsonWriter.value((String) overrideValue);
                                } else if (overrideValue instanceof Character) {
                                    ___jsonWriter.value(String.valueOf(overrideValue));
                                } else if (overrideValue instanceof Map) {
                                    ___jsonWriter.beginObject();
                                    for (Map.Entry innerEntry : (Set<Map.Entry>) ((Map) overrideValue).entrySet()) {
                                        if (innerEntry.getKey() != null) {
                                            ___jsonWriter.name(innerEntry.getKey().toString());
                                            if (innerEntry.getValue() != null) {
                                                if (innerEntry.getValue() instanceof List) {
                                                    ___jsonWriter.beginArray();
                                                    Iterator innerIt = ((List) innerEntry.getValue()).iterator();
                                                    while (innerIt.hasNext()) {
                                                        Object innerNext = innerIt.next();
                                                        if (innerNext != null) {
                                                            ___jsonWriter.value(innerNext.toString());
                                                        } else {
                                                            ___jsonWriter.nullValue();
                                                        }
                                                    }
                                                    ___jsonWriter.endArray();
                                                } else {
                                                    ___jsonWriter.value(innerEntry.getValue().toString());
                                                }
                                            } else {
                                                ___jsonWriter.nullValue();
                                            }
                                        }
                                    }
                                    ___jsonWriter.endObject();
                                } else if (overrideValue instanceof ApiPathOverrideConfig) {
                                    try {
                                        new ApiPathOverrideConfigRedJsonAdapter().toJson(___jsonWriter, (ApiPathOverrideConfig) overrideValue);
                                    } catch (Exception e) {
                                        ___jsonWriter.value(overrideValue.toString());
                                    }
                                } else {
                                    ___jsonWriter.value(overrideValue.toString());
                                }
                            }
                        } else {
                            ___jsonWriter.nullValue();
                        }
                    }
                }
                ___jsonWriter.endObject();
            }
        }
        // Closes the object opened at the start of this method, so the writer is left in a
        // complete state for the close check in toJson(config).
        ___jsonWriter.endObject();
    }

    /**
     * Reports ApiMultiRetryConfig as the handled type, unless PatchProxy supplies a different
     * Class.
     */
    public Class<ApiMultiRetryConfig> getAdapterType() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, ApiMultiRetryConfigRedJsonAdapter.class, 31338);
        if (patchResult.isSupported) {
            return (Class) patchResult.result;
        }
        return ApiMultiRetryConfig.class;
    }
}
