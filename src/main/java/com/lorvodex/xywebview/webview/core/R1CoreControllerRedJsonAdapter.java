/*
 * Converts R1CoreController objects to and from JSON text using Gson's streaming JsonReader and
 * JsonWriter. The String-based fromJson and toJson wrap the text in a reader or writer and hand
 * off to the stream-based overloads, which hold the field-by-field logic. The string forms map a
 * null object to the literal text null and back. Writing emits CORE_ENABLE and then six list
 * fields under upper-case keys, leaving out any list that is null. Reading accepts keys in any
 * order, skips unknown keys and values of unexpected shape, and coerces list elements to the
 * list's element type. Every public method first calls PatchProxy with its own numeric constant
 * and returns that result instead of running its body when the result reports isSupported.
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

/**
 * Holds no state, so one instance can serve any number of conversions; every call builds its own
 * reader, writer or result object.
 */
public class R1CoreControllerRedJsonAdapter implements IRedJsonAdapter<R1CoreController>{

    @Override
    public R1CoreController fromJson(String json) throws IOException {
        // When the proxy result has isSupported set, its result is cast and returned and none of
        // the parsing below runs.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, R1CoreControllerRedJsonAdapter.class, 32839);
        if (proxyResult.isSupported) {
            return (R1CoreController) proxyResult.result;
        }
        // Both a Java null and the four-character text null give a null object, matching what
        // toJson(R1CoreController) writes for a null controller, so the pair round-trips null.
        if (json == null || "null".equals(json)) {
            return null;
        }
        // Parsing goes through the stream overload, which also returns null if the top-level token
        // is a JSON null with surrounding whitespace. Any IOException or parse error it throws
        // leaves this method before close runs.
        JsonReader reader = new JsonReader(new StringReader(json));
        R1CoreController result = fromJson(reader);
        reader.close();
        return result;
    }

    @Override
    public String toJson(R1CoreController controller) throws IOException {
        // A supported proxy result is returned as the JSON text in place of the serialization
        // below.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(controller, this, R1CoreControllerRedJsonAdapter.class, 32835);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns the text null rather than an empty string, so fromJson(String) turns it back
        // into a null object.
        if (controller == null) {
            return "null";
        }

        // The JsonWriter is not set to indent, so output is compact, e.g.
        // {"CORE_ENABLE":true,"BLACK_ANDROID_SDK":[29,null]}. Closing the writer before reading
        // the buffer makes sure the whole document has been written.
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        toJson(jsonWriter, controller);
        jsonWriter.close();
        return stringWriter.toString();
    }

    public void toJson(JsonWriter out, R1CoreController value) throws IOException {
        // Here the proxy call returns a boolean; true means the write was handled elsewhere and
        // nothing is written to out.
        if (PatchProxy.proxyVoid2Para(out, value, this, R1CoreControllerRedJsonAdapter.class, 32837)) {
            return;
        }
        // A null value becomes a JSON null token in place of an object, which fromJson(JsonReader)
        // reads back as null.
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginObject();

        // CORE_ENABLE is written whatever its value, unlike the list fields below, which are
        // written only when non-null.
        out.name("CORE_ENABLE");
        out.value(value.getCoreEnable());

        // A null list is left out entirely rather than written as null. On reading, a missing key
        // means the setter is never called, so the field keeps whatever default R1CoreController's
        // constructor gives it.
        if (value.getBlackCoreVersion() != null) {
            out.name("BLACK_CORE_VERSION");
            if (value.getBlackCoreVersion() != null) {
                out.beginArray();
                // Null elements are kept as JSON nulls, so element positions survive a round trip,
                // e.g. ["a",null,"b"] is written as is.
                for (String w: value.getBlackCoreVersion()) {
                    if (w != null) {
                        out.value(w);
                    } else {
                        out.nullValue();
                    }
                }
                out.endArray();
            } else {
                out.nullValue();
            }
        }

        // SDK values are written as JSON numbers, not strings; null entries become JSON null.
        if (value.getBlackAndroidSdk() != null) {
            out.name("BLACK_ANDROID_SDK");
            if (value.getBlackAndroidSdk() != null) {
                out.beginArray();
                for (Integer w: value.getBlackAndroidSdk()) {
                    if (w != null) {
                        out.value(w);
                    } else {
                        out.nullValue();
                    }
                }
                out.endArray();
            } else {
                out.nullValue();
            }
        }

        // Same rule as the other string lists: written only when non-null, with null elements kept
        // in place.
        if (value.getBlackModel() != null) {
            out.name("BLACK_MODEL");
            if (value.getBlackModel() != null) {
                out.beginArray();
                for (String w: value.getBlackModel()) {
                    if (w != null) {
                        out.value(w);
                    } else {
                        out.nullValue();
                    }
                }
                out.endArray();
            } else {
                out.nullValue();
            }
        }

        // Same rule as the other string lists: written only when non-null, with null elements kept
        // in place.
        if (value.getBlackBuildId() != null) {
            out.name("BLACK_BUILD_ID");
            if (value.getBlackBuildId() != null) {
                out.beginArray();
                for (String w: value.getBlackBuildId()) {
                    if (w != null) {
                        out.value(w);
                    } else {
                        out.nullValue();
                    }
                }
                out.endArray();
            } else {
                out.nullValue();
            }
        }

        // Same rule as the other string lists: written only when non-null, with null elements kept
        // in place.
        if (value.getBlackUserId() != null) {
            out.name("BLACK_USER_ID");
            if (value.getBlackUserId() != null) {
                out.beginArray();
                for (String w: value.getBlackUserId()) {
                    if (w != null) {
                        out.value(w);
                    } else {
                        out.nullValue();
                    }
                }
                out.endArray();
            } else {
                out.nullValue();
            }
        }

        // The last list field; no key is written for it when it is null.
        if (value.getBlackDeviceId() != null) {
            out.name("BLACK_DEVICE_ID");
            if (value.getBlackDeviceId() != null) {
                out.beginArray();
                for (String w: value.getBlackDeviceId()) {
                    if (w != null) {
                        out.value(w);
                    } else {
                        out.nullValue();
                    }
                }
                out.endArray();
            } else {
                out.nullValue();
            }
        }

        // Closes the object opened above; keys come out in a fixed order, but the reader does not
        // depend on that order.
        out.endObject();
    }

    public R1CoreController fromJson(JsonReader reader) throws IOException {
        // A supported proxy result is returned as the parsed object, and the reader is not
        // advanced by this method.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, R1CoreControllerRedJsonAdapter.class, 32841);
        if (proxyResult.isSupported) {
            return (R1CoreController) proxyResult.result;
        }
        // A JSON null is consumed so the reader moves past it, and null is returned, mirroring
        // what the stream toJson writes for a null value.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // Starts from a default-constructed object, so any key absent from the JSON leaves that
        // field as the constructor set it. If a key appears twice, the later value wins because
        // its setter runs again.
        R1CoreController object = new R1CoreController();
        reader.beginObject();
        while (reader.hasNext()) {
            String fieldName = reader.nextName();
            switch (fieldName) {
                case "CORE_ENABLE": {
                    // nextBoolean accepts only a JSON true or false. A string such as "true" or a
                    // null here makes Gson's reader throw IllegalStateException, which this method
                    // does not catch.
                    object.setCoreEnable(reader.nextBoolean());
                    break;
                }
                // A null sets the list to null, an array is rebuilt element by element, and any
                // other token, such as a string or object, is skipped so the field keeps its
                // previous value.
                case "BLACK_CORE_VERSION": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        object.setBlackCoreVersion(null);
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<String> blackCoreVersion = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // Elements are coerced to strings. For example, ["a", 7, true, null,
                            // {}] gives ["a", "7", "true", null], because nested objects and
                            // arrays fall to the default branch and are dropped rather than
                            // stored.
                            JsonToken nextToken = reader.peek();
                            switch (nextToken) {
                                case NUMBER:
                                    // nextLong accepts only whole numbers that fit in a long. A
                                    // value such as 1.5 makes Gson throw NumberFormatException,
                                    // which is not caught here.
                                    long long01 = reader.nextLong();
                                    blackCoreVersion.add(String.valueOf(long01));
                                    break;
                                case STRING:
                                    blackCoreVersion.add(reader.nextString());
                                    break;
                                case BOOLEAN:
                                    boolean booleanVar = reader.nextBoolean();
                                    blackCoreVersion.add(String.valueOf(booleanVar));
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    blackCoreVersion.add(null);
                                    break;
                                // Skipping consumes the whole nested value, so the hasNext loop
                                // stays aligned with the array's elements.
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endArray();
                        object.setBlackCoreVersion(blackCoreVersion);
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                // Unlike the string lists, this list stores Integers, and booleans are not
                // converted but dropped through the default branch.
                case "BLACK_ANDROID_SDK": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        object.setBlackAndroidSdk(null);
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<Integer> blackAndroidSdk = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            JsonToken nextToken = reader.peek();
                            switch (nextToken) {
                                // nextInt takes a JSON number only if it is a whole value within
                                // int range; otherwise Gson throws NumberFormatException, and that
                                // is not caught here.
                                case NUMBER:
                                    blackAndroidSdk.add(reader.nextInt());
                                    break;
                                // Numeric strings are parsed, so "29" gives 29. A string such as
                                // "x" still consumes its token and then adds null, so [30, "29",
                                // "x", true, null] gives [30, 29, null, null].
                                case STRING:
                                    try {
                                        blackAndroidSdk.add(Integer.parseInt(reader.nextString()));
                                    } catch (NumberFormatException e) {
                                        blackAndroidSdk.add(null);
                                    }
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    blackAndroidSdk.add(null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endArray();
                        object.setBlackAndroidSdk(blackAndroidSdk);
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                // Same handling as BLACK_CORE_VERSION: numbers and booleans become their string
                // forms, nulls are kept, and nested values are dropped.
                case "BLACK_MODEL": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        object.setBlackModel(null);
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<String> blackModel = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            JsonToken nextToken = reader.peek();
                            switch (nextToken) {
                                case NUMBER:
                                    long long01 = reader.nextLong();
                                    blackModel.add(String.valueOf(long01));
                                    break;
                                case STRING:
                                    blackModel.add(reader.nextString());
                                    break;
                                case BOOLEAN:
                                    boolean booleanVar = reader.nextBoolean();
                                    blackModel.add(String.valueOf(booleanVar));
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    blackModel.add(null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endArray();
                        object.setBlackModel(blackModel);
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                // Same handling as BLACK_CORE_VERSION, applied to the build id list.
                case "BLACK_BUILD_ID": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        object.setBlackBuildId(null);
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<String> blackBuildId = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            JsonToken nextToken = reader.peek();
                            switch (nextToken) {
                                case NUMBER:
                                    long long01 = reader.nextLong();
                                    blackBuildId.add(String.valueOf(long01));
                                    break;
                                case STRING:
                                    blackBuildId.add(reader.nextString());
                                    break;
                                case BOOLEAN:
                                    boolean booleanVar = reader.nextBoolean();
                                    blackBuildId.add(String.valueOf(booleanVar));
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    blackBuildId.add(null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endArray();
                        object.setBlackBuildId(blackBuildId);
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                // Same handling as BLACK_CORE_VERSION, applied to the user id list.
                case "BLACK_USER_ID": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        object.setBlackUserId(null);
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<String> blackUserId = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            JsonToken nextToken = reader.peek();
                            switch (nextToken) {
                                case NUMBER:
                                    long long01 = reader.nextLong();
                                    blackUserId.add(String.valueOf(long01));
                                    break;
                                case STRING:
                                    blackUserId.add(reader.nextString());
                                    break;
                                case BOOLEAN:
                                    boolean booleanVar = reader.nextBoolean();
                                    blackUserId.add(String.valueOf(booleanVar));
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    blackUserId.add(null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endArray();
                        object.setBlackUserId(blackUserId);
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                // Same handling as BLACK_CORE_VERSION, applied to the device id list.
                case "BLACK_DEVICE_ID": {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        object.setBlackDeviceId(null);
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<String> blackDeviceId = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            JsonToken nextToken = reader.peek();
                            switch (nextToken) {
                                case NUMBER:
                                    long long01 = reader.nextLong();
                                    blackDeviceId.add(String.valueOf(long01));
                                    break;
                                case STRING:
                                    blackDeviceId.add(reader.nextString());
                                    break;
                                case BOOLEAN:
                                    boolean booleanVar = reader.nextBoolean();
                                    blackDeviceId.add(String.valueOf(booleanVar));
                                    break;
                                case NULL:
                                    reader.nextNull();
                                    blackDeviceId.add(null);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endArray();
                        object.setBlackDeviceId(blackDeviceId);
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                // Unknown keys have their values skipped, nested content included, so extra fields
                // in the JSON do not break parsing.
                default: {
                    reader.skipValue();
                    break;
                }
            }
        }
        // Consumes the closing brace so a caller reading a larger document can continue after this
        // object.
        reader.endObject();
        return object;
    }

    @Override
    public Class<R1CoreController> getAdapterType() {
        // A supported proxy result is returned as the adapter's type in place of the class token
        // below.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, R1CoreControllerRedJsonAdapter.class, 32858);
        if (proxyResult.isSupported) {
            return (Class) proxyResult.result;
        }
        // Reports the class this adapter converts, so the surrounding IRedJsonAdapter machinery
        // can associate it with R1CoreController.
        return R1CoreController.class;
    }
}
