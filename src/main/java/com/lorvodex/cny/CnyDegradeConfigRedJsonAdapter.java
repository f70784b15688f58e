/*
 * Builds a CnyDegradeConfig from JSON text by streaming through a Gson JsonReader one token at a
 * time. fromJson wraps the string in a reader and hands it to readConfig, which walks a single
 * JSON object, passes each known key's value to a setter on a fresh config, and skips unknown keys
 * or values of an unexpected shape. The map-valued keys become HashMaps whose values are string
 * lists, booleans, strings, numbers or nulls; nested objects inside them are dropped. Each element
 * of the cny_now_time_periods array is read by CnyNowTimePeriodRedJsonAdapter.parseTimePeriod.
 * Both methods first ask PatchProxy and return its result when it reports support.
 */
package com.lorvodex.cny;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Instances hold no fields of their own, and all parse state lives in locals of readConfig, so one
 * adapter can be reused for many parses.
 */
public class CnyDegradeConfigRedJsonAdapter implements IRedJsonAdapter<CnyDegradeConfig> {
    public static final Gson gson = new Gson();

    /**
     * Expects the reader to sit just before a value. On a JSON null it consumes the token and
     * returns null. On any other non-object token, beginObject throws. On return, the reader sits
     * just past the closing brace, so callers can continue reading an enclosing document.
     */
    public CnyDegradeConfig readConfig(JsonReader reader) throws IOException {
        // A hot-fix patch may supply the result instead.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, CnyDegradeConfigRedJsonAdapter.class, 31180);
        // When isSupported is false the proxy's result field is ignored and normal parsing runs.
        if (proxyResult.isSupported) {
            return (CnyDegradeConfig) proxyResult.result;
        }
        // Consuming the null token matters: returning without nextNull would leave the caller's
        // reader stuck on it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // Keys missing from the JSON leave this instance's defaults untouched. A key that appears
        // twice is set twice, so the later value wins.
        CnyDegradeConfig cnyDegradeConfig = new CnyDegradeConfig();
        reader.beginObject();
        while (reader.hasNext()) {
            // These locals are declared once and reused by several cases, but each case assigns
            // new objects before use, so no map or list ends up shared between two fields.
            HashMap map;
            String key;
            String nextName = reader.nextName();
            JsonToken peek;
            ArrayList arrayList;
            ArrayList<CnyNowTimePeriod> periods;
            // A String switch compares with equals, so keys are case-sensitive and any other
            // spelling falls through to the default skip.
            switch (nextName) {
                case "black_list_all_cny_period_map":
                    // An explicit JSON null calls the setter with null, which differs from an
                    // absent key: an absent key keeps the default.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        cnyDegradeConfig.setBlackListAllCnyPeriod(null);
                        break;
                    } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        map = new HashMap();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            key = reader.nextName();
                            peek = reader.peek();
                            switch (peek) {
                                // Only string elements are kept. For example, ["a", 1, null, "b"]
                                // becomes ["a", "b"], because the number and the null both take
                                // the skipValue branch.
                                case BEGIN_ARRAY:
                                    arrayList = new ArrayList();
                                    reader.beginArray();
                                    while (reader.hasNext()) {
                                        if (reader.peek() == JsonToken.STRING) {
                                            arrayList.add(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endArray();
                                    map.put(key, arrayList);
                                    break;
                                // A nested object is consumed but its key is never put in the map.
                                // A JSON null, by contrast, stores the key with a null value, so
                                // containsKey tells the two apart.
                                case BEGIN_OBJECT:
                                    reader.skipValue();
                                    break;
                                case BOOLEAN:
                                    map.put(key, Boolean.valueOf(reader.nextBoolean()));
                                    break;
                                // nextString on a NUMBER token returns the literal text, so 3 is
                                // stored as "3" and 1.50 as "1.50", with no numeric conversion or
                                // rounding.
                                case NUMBER:
                                    map.put(key, reader.nextString());
                                    break;
                                case STRING:
                                    map.put(key, reader.nextString());
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    map.put(key, null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        // Closing the inner object here returns the reader to the outer field loop
                        // at the next key.
                        reader.endObject();
                        cnyDegradeConfig.setBlackListAllCnyPeriod(map);
                        break;
                    } else {
                        reader.skipValue();
                        break;
                    }
                // Same value rules as black_list_all_cny_period_map: string lists, booleans,
                // numbers as text, strings and nulls kept; nested objects dropped.
                case "black_list_now_period_map":
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        cnyDegradeConfig.setBlackListNowPeriod(null);
                        break;
                    } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        map = new HashMap();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            key = reader.nextName();
                            peek = reader.peek();
                            switch (peek) {
                                case BEGIN_ARRAY:
                                    arrayList = new ArrayList();
                                    reader.beginArray();
                                    while (reader.hasNext()) {
                                        if (reader.peek() == JsonToken.STRING) {
                                            arrayList.add(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endArray();
                                    map.put(key, arrayList);
                                    break;
                                case BEGIN_OBJECT:
                                    reader.skipValue();
                                    break;
                                case BOOLEAN:
                                    map.put(key, Boolean.valueOf(reader.nextBoolean()));
                                    break;
                                case NUMBER:
                                    map.put(key, reader.nextString());
                                    break;
                                case STRING:
                                    map.put(key, reader.nextString());
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    map.put(key, null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                        cnyDegradeConfig.setBlackListNowPeriod(map);
                        break;
                    } else {
                        reader.skipValue();
                        break;
                    }
                // Parsed with the same per-value rules as the two blacklist maps above.
                case "black_path_map":
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        cnyDegradeConfig.setBlackPathMap(null);
                        break;
                    } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        map = new HashMap();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            key = reader.nextName();
                            peek = reader.peek();
                            switch (peek) {
                                case BEGIN_ARRAY:
                                    arrayList = new ArrayList();
                                    reader.beginArray();
                                    while (reader.hasNext()) {
                                        if (reader.peek() == JsonToken.STRING) {
                                            arrayList.add(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endArray();
                                    map.put(key, arrayList);
                                    break;
                                case BEGIN_OBJECT:
                                    reader.skipValue();
                                    break;
                                case BOOLEAN:
                                    map.put(key, Boolean.valueOf(reader.nextBoolean()));
                                    break;
                                case NUMBER:
                                    map.put(key, reader.nextString());
                                    break;
                                case STRING:
                                    map.put(key, reader.nextString());
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    map.put(key, null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                        cnyDegradeConfig.setBlackPathMap(map);
                        break;
                    } else {
                        reader.skipValue();
                        break;
                    }
                // Unlike the map fields, this key expects an array of objects, and a non-array
                // value is skipped.
                case "cny_now_time_periods":
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        cnyDegradeConfig.setCnyNowTimePeriods(null);
                        break;
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        periods = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            peek = reader.peek();
                            if (peek == JsonToken.BEGIN_OBJECT) {
                                // A new adapter is created for every element. The loop relies on
                                // parseTimePeriod consuming the whole object, including its
                                // closing brace. Otherwise the next hasNext and peek would read
                                // from inside the element.
                                periods.add(new CnyNowTimePeriodRedJsonAdapter().parseTimePeriod(reader));
                            } else if (peek == JsonToken.NULL) {
                                reader.nextNull();
                                periods.add(null);
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endArray();
                        cnyDegradeConfig.setCnyNowTimePeriods(periods);
                        break;
                    } else {
                        reader.skipValue();
                        break;
                    }
                case "cold_launch_time_for_request_abandon":
                    // There is no null or type check before nextLong, so a JSON null here throws
                    // and aborts the whole parse. Gson's nextLong also accepts a quoted number
                    // such as "500", but rejects a fraction like 1.5.
                    cnyDegradeConfig.setColdLaunchTimeForRequestAbandon(reader.nextLong());
                    break;
                // Same structure as the other maps, except that numeric values become Integers
                // instead of text.
                case "domain_level_map":
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        cnyDegradeConfig.setDomainLevelMap(null);
                        break;
                    } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        map = new HashMap();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            key = reader.nextName();
                            peek = reader.peek();
                            switch (peek) {
                                case BEGIN_ARRAY:
                                    arrayList = new ArrayList();
                                    reader.beginArray();
                                    while (reader.hasNext()) {
                                        if (reader.peek() == JsonToken.STRING) {
                                            arrayList.add(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endArray();
                                    map.put(key, arrayList);
                                    break;
                                case BEGIN_OBJECT:
                                    reader.skipValue();
                                    break;
                                case BOOLEAN:
                                    map.put(key, Boolean.valueOf(reader.nextBoolean()));
                                    break;
                                case NUMBER:
                                    // nextInt throws NumberFormatException for a value such as 2.5
                                    // or one beyond int range, and that aborts the whole config
                                    // parse rather than only this entry.
                                    map.put(key, Integer.valueOf(reader.nextInt()));
                                    break;
                                case STRING:
                                    map.put(key, reader.nextString());
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    map.put(key, null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                        cnyDegradeConfig.setDomainLevelMap(map);
                        break;
                    } else {
                        reader.skipValue();
                        break;
                    }
                case "domains":
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        cnyDegradeConfig.setDomains(null);
                        break;
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        // Scalar values of any type are read first, then stored as strings.
                        ArrayList rawDomains = new ArrayList();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            peek = reader.peek();
                            switch (peek) {
                                case BOOLEAN:
                                    rawDomains.add(Boolean.valueOf(reader.nextBoolean()));
                                    break;
                                case NUMBER:
                                    // A number is stored as an Integer when it survives the int
                                    // round trip, so the string form has no decimal part. For
                                    // example, 3.0 becomes Integer 3 and then "3", while 2.5 stays
                                    // a Double and becomes "2.5". A value like 1e10 saturates the
                                    // int cast to 2147483647, fails the equality, and ends up as
                                    // "1.0E10".
                                    double nextDouble = reader.nextDouble();
                                    int i = (int) nextDouble;
                                    if (((double) i) == nextDouble) {
                                        rawDomains.add(Integer.valueOf(i));
                                        break;
                                    } else {
                                        rawDomains.add(Double.valueOf(nextDouble));
                                        break;
                                    }
                                case STRING:
                                    rawDomains.add(reader.nextString());
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    // Null elements are kept here and stay null in the final
                                    // string list, so list positions match the JSON array.
                                    rawDomains.add(null);
                                    break;
                                default:
                                    // Nested arrays and objects inside domains are skipped and
                                    // leave no entry.
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endArray();
                        // This second pass converts every non-null element with toString, so
                        // booleans come out as "true" or "false".
                        ArrayList<String> domainList = new ArrayList<>();
                        Iterator it = rawDomains.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            if (next != null) {
                                domainList.add(next.toString());
                            } else {
                                domainList.add(null);
                            }
                        }
                        cnyDegradeConfig.setDomains(domainList);
                        break;
                    } else {
                        reader.skipValue();
                        break;
                    }
                case "enable":
                    // nextBoolean accepts only the literals true and false. A quoted "true" or a
                    // null throws and aborts the parse.
                    cnyDegradeConfig.setEnable(reader.nextBoolean());
                    break;
                case "enable_level":
                    // Same rules as enable: a literal boolean is required, with no null handling.
                    cnyDegradeConfig.setEnableLevel(reader.nextBoolean());
                    break;
                case "hot_launch_time_for_request_abandon":
                    // Read the same way as the cold-launch value: a long with no null handling.
                    cnyDegradeConfig.setHotLaunchTimeForRequestAbandon(reader.nextLong());
                    break;
                case "server_degrade_intervals":
                    // Read as an int, so 10 is accepted, but 10.5 or a value beyond int range
                    // throws.
                    cnyDegradeConfig.setServerDegradeIntervals(reader.nextInt());
                    break;
                // Parsed with the same per-value rules as the blacklist and black_path maps.
                case "white_path_map":
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        cnyDegradeConfig.setWhitePathMap(null);
                        break;
                    } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        map = new HashMap();
                        reader.beginObject();
                        while (reader.hasNext()) {
                            key = reader.nextName();
                            peek = reader.peek();
                            switch (peek) {
                                case BEGIN_ARRAY:
                                    arrayList = new ArrayList();
                                    reader.beginArray();
                                    while (reader.hasNext()) {
                                        if (reader.peek() == JsonToken.STRING) {
                                            arrayList.add(reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endArray();
                                    map.put(key, arrayList);
                                    break;
                                case BEGIN_OBJECT:
                                    reader.skipValue();
                                    break;
                                case BOOLEAN:
                                    map.put(key, Boolean.valueOf(reader.nextBoolean()));
                                    break;
                                case NUMBER:
                                    map.put(key, reader.nextString());
                                    break;
                                case STRING:
                                    map.put(key, reader.nextString());
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    map.put(key, null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                        cnyDegradeConfig.setWhitePathMap(map);
                        break;
                    } else {
                        reader.skipValue();
                        break;
                    }
                case "window_finish_time":
                    // Both window bounds are plain longs. No check here relates the start to the
                    // finish.
                    cnyDegradeConfig.setWindowFinishTime(reader.nextLong());
                    break;
                case "window_start_time":
                    cnyDegradeConfig.setWindowStartTime(reader.nextLong());
                    break;
                // skipValue consumes an entire nested structure, so an unknown key holding an
                // object or array does not desynchronise the loop.
                default:
                    reader.skipValue();
                    break;
            }
        }
        // This consumes only the closing brace of this object. Any text after it in the stream is
        // left for the caller.
        reader.endObject();
        return cnyDegradeConfig;
    }

    @Override
    public CnyDegradeConfig fromJson(String str) throws IOException {
        // This is the same proxy check as in readConfig but with its own identifier. A supported
        // patch here replaces string parsing entirely, and no reader is created.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(str, this, CnyDegradeConfigRedJsonAdapter.class, 31179);
        if (proxyResult.isSupported) {
            return (CnyDegradeConfig) proxyResult.result;
        }
        if (str == null || "null".equals(str)) {
            return null;
        }
        // A StringReader over the whole text lets readConfig stream tokens without building an
        // intermediate tree.
        JsonReader jsonReader = new JsonReader(new StringReader(str));
        CnyDegradeConfig readConfig = readConfig(jsonReader);
        jsonReader.close();
        // Whatever readConfig produced is returned unchanged, including null when the text held a
        // padded JSON null.
        return readConfig;
    }
}
