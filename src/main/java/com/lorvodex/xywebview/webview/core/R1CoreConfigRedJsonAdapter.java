/*
 * Converts R1CoreConfig objects to and from JSON text using Gson's streaming JsonReader and
 * JsonWriter, and implements the IRedJsonAdapter contract. The String-based fromJson and toJson
 * wrap their argument in a reader or writer and pass it to the stream-based overloads, which hold
 * all of the field mapping. Each method first calls PatchProxy with its own numeric id; when the
 * returned result is marked supported, that result is used and the normal body is skipped. Reading
 * maps upper-case JSON keys onto setters and skips unknown keys. Writing emits keys in a fixed
 * order and leaves out object fields that are null.
 */
package com.lorvodex.xywebview.webview.core;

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

/**
 * The adapter keeps no fields, so one instance can serve repeated conversions; each call builds
 * its own reader or writer.
 */
public class R1CoreConfigRedJsonAdapter implements IRedJsonAdapter<R1CoreConfig> {

    @Override
    public R1CoreConfig fromJson(String jsonStr) throws IOException {
        // When PatchProxy reports the call as supported, its result replaces the whole method,
        // including the null handling below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(jsonStr, this, R1CoreConfigRedJsonAdapter.class, 32749);
        if (patchProxyResult.isSupported) {
            return (R1CoreConfig) patchProxyResult.result;
        }
        // Both a Java null and the literal text "null" give a null config. This matches what
        // toJson(R1CoreConfig) returns for a null argument, so a null survives a round trip.
        if (jsonStr == null || "null".equals(jsonStr)) {
            return null;
        }
        // Parsing is handed to the stream overload, which also accepts a top-level JSON null and
        // returns null for it.
        JsonReader jsonReader = new JsonReader(new StringReader(jsonStr));
        R1CoreConfig config = fromJson(jsonReader);
        jsonReader.close();
        return config;
    }

    /**
     * Produces compact JSON text, because a new JsonWriter has no indentation, by routing the
     * config through the stream overload.
     */
    @Override
    public String toJson(R1CoreConfig r1CoreConfig) throws IOException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(r1CoreConfig, this, R1CoreConfigRedJsonAdapter.class, 32722);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // A null config becomes the JSON literal null rather than an empty object.
        if (r1CoreConfig == null) {
            return "null";
        }
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        toJson(jsonWriter, r1CoreConfig);
        // Gson's JsonWriter.close fails with an IOException if the document is incomplete, so the
        // text is read from the buffer only after a complete top-level value has been written.
        jsonWriter.close();
        return stringWriter.toString();
    }

    /**
     * Reads exactly one value from the reader's current position: either a JSON null or an object.
     * Any other token makes beginObject throw. The reader is left just past the value and is not
     * closed, so a caller can use this in the middle of a larger stream.
     */
    public R1CoreConfig fromJson(JsonReader jsonReader) throws IOException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(jsonReader, this, R1CoreConfigRedJsonAdapter.class, 32752);
        if (patchProxyResult.isSupported) {
            return (R1CoreConfig) patchProxyResult.result;
        }
        // The null token has to be consumed so the reader moves past it before the method returns.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        // Starts from the no-argument constructor, so keys missing from the JSON leave whatever
        // defaults R1CoreConfig sets.
        R1CoreConfig config = new R1CoreConfig();
        jsonReader.beginObject();
        // Keys can arrive in any order. If a key repeats, the later value wins because each case
        // simply calls the setter again.
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            switch (nextName) {
                // String fields follow one pattern: a JSON null sets the field to null, otherwise
                // nextString is used. In Gson, nextString also accepts a number token and returns
                // its text, so "CORE_VERSION": 3 yields "3".
                case "CORE_VERSION":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setCoreVersion(null);
                        break;
                    } else {
                        config.setCoreVersion(jsonReader.nextString());
                        break;
                    }
                // Int fields have no null branch. nextInt needs a number or a numeric string, so
                // "5" gives 5. A JSON null, a fraction such as 2.5, or a value outside int range
                // throws and aborts the whole parse.
                case "DOWNLOAD_PROBABILITY":
                    config.setDownloadProbability(jsonReader.nextInt());
                    break;
                case "PKG_64_MD5":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setMd5Pkg64(null);
                        break;
                    } else {
                        config.setMd5Pkg64(jsonReader.nextString());
                        break;
                    }
                // A size may arrive as a quoted string or a bare number, and both are stored as
                // text; for example, 1048576 becomes "1048576".
                case "PKG_64_SIZE":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setSizePkg64(null);
                        break;
                    } else {
                        config.setSizePkg64(jsonReader.nextString());
                        break;
                    }
                case "PKG_32_MD5":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setMd5Pkg32(null);
                        break;
                    } else {
                        config.setMd5Pkg32(jsonReader.nextString());
                        break;
                    }
                // Several JSON keys differ from the setter names. Renaming a key means changing
                // both this switch and the matching name written in toJson.
                case "DOWNLOAD_FAILED_MAX_RETRY_TIMES":
                    config.setDownloadMaxTimes(jsonReader.nextInt());
                    break;
                case "DOWNLOAD_64_URL":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setUrl64(null);
                        break;
                    } else {
                        config.setUrl64(jsonReader.nextString());
                        break;
                    }
                // The packages value may be null, an array, or something else. Any other non-null
                // value is skipped, which leaves the list at its default instead of failing the
                // parse.
                case "WHITE_PACKAGES":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setPackages(null);
                        break;
                    } else if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<String> arrayList = new ArrayList<>();
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            // Each element is turned into a string where possible. For example,
                            // ["a", 7, true, null] becomes "a", "7", "true" and a null entry.
                            switch (jsonReader.peek()) {
                                case STRING:
                                    arrayList.add(jsonReader.nextString());
                                    break;
                                // nextLong reads integral numbers only; an element such as 1.5
                                // cannot be read this way and throws a NumberFormatException.
                                case NUMBER:
                                    arrayList.add(String.valueOf(jsonReader.nextLong()));
                                    break;
                                case BOOLEAN:
                                    arrayList.add(String.valueOf(jsonReader.nextBoolean()));
                                    break;
                                case NULL:
                                    jsonReader.nextNull();
                                    arrayList.add(null);
                                    break;
                                // Nested arrays and objects inside the list are dropped, so the
                                // resulting list can be shorter than the JSON array.
                                default:
                                    jsonReader.skipValue();
                                    break;
                            }
                        }
                        jsonReader.endArray();
                        config.setPackages(arrayList);
                        break;
                    } else {
                        jsonReader.skipValue();
                        break;
                    }
                case "DOWNLOAD_32_URL":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setUrl32(null);
                        break;
                    } else {
                        config.setUrl32(jsonReader.nextString());
                        break;
                    }
                case "ANDROID_MIN_SDK":
                    config.setAndroidMinSDK(jsonReader.nextInt());
                    break;
                case "PKG_32_SIZE":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setSizePkg32(null);
                        break;
                    } else {
                        config.setSizePkg32(jsonReader.nextString());
                        break;
                    }
                case "MIN_CORE_VERSION":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setMinCoreVersion(null);
                        break;
                    } else {
                        config.setMinCoreVersion(jsonReader.nextString());
                        break;
                    }
                case "DOWNLOAD_MIN_FREE_SPACE":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setFreeSpace(null);
                        break;
                    } else {
                        config.setFreeSpace(jsonReader.nextString());
                        break;
                    }
                case "PRODUCT_CONTENT_TYPE":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setContentType(null);
                        break;
                    } else {
                        config.setContentType(jsonReader.nextString());
                        break;
                    }
                case "ANDROID_MAX_SDK":
                    config.setAndroidMaxSDK(jsonReader.nextInt());
                    break;
                // nextBoolean accepts only a true or false token; a quoted "true" or a JSON null
                // throws.
                case "CORE_ENABLE":
                    config.setCoreEnable(jsonReader.nextBoolean());
                    break;
                // Settings become a HashMap<String, Object> whose values are String, Boolean, null
                // or a list of strings; nested objects are not kept.
                case "R1_SETTINGS":
                    if (jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                        config.setR1Settings(null);
                        break;
                    } else if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        jsonReader.beginObject();
                        while (jsonReader.hasNext()) {
                            String nextName2 = jsonReader.nextName();
                            // The type of each setting value is checked before it is consumed,
                            // because each JsonToken kind needs a different next call on the
                            // reader.
                            JsonToken peek = jsonReader.peek();
                            switch (peek) {
                                case STRING:
                                    hashMap.put(nextName2, jsonReader.nextString());
                                    break;
                                // Numbers are stored as their source text, not as Number objects,
                                // so 1.50 is kept as "1.50" with its exact spelling.
                                case NUMBER:
                                    hashMap.put(nextName2, jsonReader.nextString());
                                    break;
                                case BOOLEAN:
                                    hashMap.put(nextName2, Boolean.valueOf(jsonReader.nextBoolean()));
                                    break;
                                case NULL:
                                    jsonReader.nextNull();
                                    hashMap.put(nextName2, null);
                                    break;
                                // Only string elements of an array setting are kept; ["x", 2, "y"]
                                // is stored as a list of "x" and "y".
                                case BEGIN_ARRAY:
                                    ArrayList arrayList2 = new ArrayList();
                                    jsonReader.beginArray();
                                    while (jsonReader.hasNext()) {
                                        if (jsonReader.peek() == JsonToken.STRING) {
                                            arrayList2.add(jsonReader.nextString());
                                        } else {
                                            jsonReader.skipValue();
                                        }
                                    }
                                    jsonReader.endArray();
                                    hashMap.put(nextName2, arrayList2);
                                    break;
                                // A nested object is skipped without adding its key, so that key
                                // is absent from the map rather than mapped to null.
                                case BEGIN_OBJECT:
                                    jsonReader.skipValue();
                                    break;
                                default:
                                    jsonReader.skipValue();
                                    break;
                            }
                        }
                        jsonReader.endObject();
                        config.setR1Settings(hashMap);
                        break;
                    } else {
                        jsonReader.skipValue();
                        break;
                    }
                case "UNZIP_FAILED_MAX_RETRY_TIMES":
                    config.setUnzipMaxTimes(jsonReader.nextInt());
                    break;
                // Unknown keys are consumed with skipValue so the reader stays aligned. Without
                // this, the next nextName call would find a value instead of a name and throw.
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        // endObject checks that the object really closed and leaves the reader positioned after
        // it.
        jsonReader.endObject();
        return config;
    }

    /**
     * Writes one value at the writer's current position and does not close the writer, so it can
     * be nested inside a larger document. The String overload does the closing.
     */
    public void toJson(JsonWriter jsonWriter, R1CoreConfig r1CoreConfig) throws IOException {
        if (PatchProxy.proxyVoid2Para(jsonWriter, r1CoreConfig, this, R1CoreConfigRedJsonAdapter.class, 32728)) {
            return;
        }
        if (r1CoreConfig == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        // Fields of reference type are written only when non-null, so a null field is left out
        // rather than written as null. Reading that output back leaves the field at its
        // constructor default.
        if (r1CoreConfig.getPackages() != null) {
            jsonWriter.name("WHITE_PACKAGES");
            if (r1CoreConfig.getPackages() == null) {
                jsonWriter.nullValue();
            } else {
                jsonWriter.beginArray();
                for (String str : r1CoreConfig.getPackages()) {
                    if (str == null) {
                        jsonWriter.nullValue();
                    } else {
                        jsonWriter.value(str);
                    }
                }
                jsonWriter.endArray();
            }
        }
        // These numeric and boolean fields have no null guard and are written on every call, in
        // the fixed order shown.
        jsonWriter.name("DOWNLOAD_FAILED_MAX_RETRY_TIMES");
        jsonWriter.value(r1CoreConfig.getDownloadMaxTimes());
        jsonWriter.name("UNZIP_FAILED_MAX_RETRY_TIMES");
        jsonWriter.value(r1CoreConfig.getUnzipMaxTimes());
        if (r1CoreConfig.getCoreVersion() != null) {
            jsonWriter.name("CORE_VERSION");
            jsonWriter.value(r1CoreConfig.getCoreVersion());
        }
        jsonWriter.name("CORE_ENABLE");
        jsonWriter.value(r1CoreConfig.getCoreEnable());
        if (r1CoreConfig.getUrl64() != null) {
            jsonWriter.name("DOWNLOAD_64_URL");
            jsonWriter.value(r1CoreConfig.getUrl64());
        }
        if (r1CoreConfig.getUrl32() != null) {
            jsonWriter.name("DOWNLOAD_32_URL");
            jsonWriter.value(r1CoreConfig.getUrl32());
        }
        if (r1CoreConfig.getFreeSpace() != null) {
            jsonWriter.name("DOWNLOAD_MIN_FREE_SPACE");
            jsonWriter.value(r1CoreConfig.getFreeSpace());
        }
        if (r1CoreConfig.getContentType() != null) {
            jsonWriter.name("PRODUCT_CONTENT_TYPE");
            jsonWriter.value(r1CoreConfig.getContentType());
        }
        if (r1CoreConfig.getMd5Pkg64() != null) {
            jsonWriter.name("PKG_64_MD5");
            jsonWriter.value(r1CoreConfig.getMd5Pkg64());
        }
        if (r1CoreConfig.getSizePkg64() != null) {
            jsonWriter.name("PKG_64_SIZE");
            jsonWriter.value(r1CoreConfig.getSizePkg64());
        }
        if (r1CoreConfig.getMd5Pkg32() != null) {
            jsonWriter.name("PKG_32_MD5");
            jsonWriter.value(r1CoreConfig.getMd5Pkg32());
        }
        if (r1CoreConfig.getSizePkg32() != null) {
            jsonWriter.name("PKG_32_SIZE");
            jsonWriter.value(r1CoreConfig.getSizePkg32());
        }
        jsonWriter.name("ANDROID_MIN_SDK");
        jsonWriter.value(r1CoreConfig.getAndroidMinSDK());
        jsonWriter.name("ANDROID_MAX_SDK");
        jsonWriter.value(r1CoreConfig.getAndroidMaxSDK());
        jsonWriter.name("DOWNLOAD_PROBABILITY");
        jsonWriter.value(r1CoreConfig.getDownloadProbability());
        if (r1CoreConfig.getMinCoreVersion() != null) {
            jsonWriter.name("MIN_CORE_VERSION");
            jsonWriter.value(r1CoreConfig.getMinCoreVersion());
        }
        // Settings are written in the map's iteration order. For the HashMap that fromJson builds,
        // this order is not tied to the order of keys in the input text.
        if (r1CoreConfig.getR1Settings() != null) {
            jsonWriter.name("R1_SETTINGS");
            if (r1CoreConfig.getR1Settings() == null) {
                jsonWriter.nullValue();
            } else {
                jsonWriter.beginObject();
                for (Map.Entry<String, Object> entry : r1CoreConfig.getR1Settings().entrySet()) {
                    // Entries with a null key are left out entirely, because inside an object
                    // JsonWriter needs a name before each value.
                    if (entry.getKey() != null) {
                        jsonWriter.name(entry.getKey().toString());
                        if (entry.getValue() == null) {
                            jsonWriter.nullValue();
                        } else if (entry.getValue() instanceof List) {
                            jsonWriter.beginArray();
                            Iterator it = ((List) entry.getValue()).iterator();
                            while (it.hasNext()) {
                                Object next = it.next();
                                if (next == null) {
                                    jsonWriter.nullValue();
                                } else if (next instanceof Number) {
                                    jsonWriter.value((Number) next);
                                } else if (next instanceof Boolean) {
                                    jsonWriter.value((Boolean) next);
                                } else if (next instanceof String) {
                                    jsonWriter.value((String) next);
                                } else {
                                    jsonWriter.value(next.toString());
                                }
                            }
                            jsonWriter.endArray();
                        } else {
                            // Top-level values are matched by boxed type so numbers and booleans
                            // stay unquoted. An Integer 5 is written as 5, while a Character 'x'
                            // becomes the string "x".
                            Object value = entry.getValue();
                            if (value instanceof Byte) {
                                jsonWriter.value((Byte) value);
                            } else if (value instanceof Short) {
                                jsonWriter.value((Short) value);
                            } else if (value instanceof Integer) {
                                jsonWriter.value((Integer) value);
                            } else if (value instanceof Long) {
                                jsonWriter.value((Long) value);
                            } else if (value instanceof Double) {
                                jsonWriter.value((Double) value);
                            } else if (value instanceof Float) {
                                jsonWriter.value((Float) value);
                            } else if (value instanceof Boolean) {
                                jsonWriter.value((Boolean) value);
                            } else if (value instanceof String) {
                                jsonWriter.value((String) value);
                            } else if (value instanceof Character) {
                                jsonWriter.value(String.valueOf(value));
                            } else if (value instanceof Map) {
                                jsonWriter.beginObject();
                                for (Map.Entry<?, ?> entry2 : ((Map<?, ?>) value).entrySet()) {
                                    if (entry2.getKey() != null) {
                                        jsonWriter.name(entry2.getKey().toString());
                                        if (entry2.getValue() == null) {
                                            jsonWriter.nullValue();
                                        } else if (entry2.getValue() instanceof List) {
                                            jsonWriter.beginArray();
                                            Iterator it2 = ((List) entry2.getValue()).iterator();
                                            while (it2.hasNext()) {
                                                Object next2 = it2.next();
                                                if (next2 == null) {
                                                    jsonWriter.nullValue();
                                                } else {
                                                    jsonWriter.value(next2.toString());
                                                }
                                            }
                                            jsonWriter.endArray();
                                        } else {
                                            jsonWriter.value(entry2.getValue().toString());
                                        }
                                    }
                                }
                                jsonWriter.endObject();
                            } else {
                                // Any remaining type falls back to its toString text, written as a
                                // JSON string.
                                jsonWriter.value(value.toString());
                            }
                        }
                    }
                }
                jsonWriter.endObject();
            }
        }
        // Closes the outer object opened before the packages field. Each branch above balances its
        // own begin and end calls, so this matches.
        jsonWriter.endObject();
    }

    @Override
    public Class<R1CoreConfig> getAdapterType() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, R1CoreConfigRedJsonAdapter.class, 32780);
        // Reports R1CoreConfig as the type this adapter converts, unless PatchProxy supplies a
        // replacement result.
        return patchProxyResult.isSupported ? (Class) patchProxyResult.result : R1CoreConfig.class;
    }
}
