/*
 * Parses a JSON object into a Points and reads only two keys: "pids" as an array of ints and
 * "keys" as an array of strings. fromJson wraps a string in a Gson JsonReader and passes it to
 * read. The white-list adapter also calls read directly, in the middle of a larger document.
 * Inside either array, an element of the wrong token type is skipped on its own. A value for
 * either key that is not an array is skipped whole, and its setter is then never called.
 */
package com.lorvodex.smarttracking.xst.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the point ids and point keys of a Points. Any other key is skipped.
 */
public class PointsRedJsonAdapter implements IRedJsonAdapter<Points> {

    @Override
    public Points fromJson(String json) throws IOException {
        // Both a missing string and the literal text null give null without opening a reader.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        Points object = read(reader);
        reader.close();
        return object;
    }

    public Points read(JsonReader reader) throws IOException {
        // A JSON null in place of the object is consumed, not just peeked, so a caller reading a
        // larger document stays positioned at its next name.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // A key missing from the JSON leaves the matching field as the no-arg constructor set it.
        Points object = new Points();

        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "pids": {
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<Integer> value = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // Only NUMBER tokens are kept, so [1, "2", null, 3] gives [1, 3]; a
                            // NUMBER that does not fit an int, such as 1.5, makes nextInt throw
                            // NumberFormatException.
                            if (reader.peek() == JsonToken.NUMBER) {
                                value.add(reader.nextInt());
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endArray();
                        object.setPids(value);
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                case "keys": {
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        ArrayList<String> value = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // Only STRING tokens are kept, so ["a", 5, null] gives ["a"].
                            if (reader.peek() == JsonToken.STRING) {
                                value.add(reader.nextString());
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endArray();
                        object.setKeys(value);
                    } else {
                        reader.skipValue();
                    }
                    break;
                }
                default: {
                    // skipValue drops the whole value of an unknown key, nested objects and arrays
                    // included; being the last branch, it needs no break.
                    reader.skipValue();
                }
            }
        }

        // Consuming the closing brace is what lets an outer reader carry on after this object.
        reader.endObject();

        return object;
    }
}
