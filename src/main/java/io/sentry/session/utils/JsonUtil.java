package io.sentry.session.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.Writer;
import java.lang.reflect.Type;

public class JsonUtil {

    /**
     * One shared Gson; every method here is synchronized on the class, so calls run one at a time.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();


    /**
     * Converts the given object into its JSON string representation.
     *
     * @param jsonSource object to convert to JSON
     * @return a JSON string representation
     */
    public static synchronized String toJson(Object jsonSource) {
        return GSON.toJson(jsonSource);
    }

    /**
     * Converts the given JSON string into an object.
     *
     * @param json input data
     * @param type expected resulting object type
     * @return converted object, or null if parsing fails
     */
    public static synchronized <T> T fromJson(String json, Type type) {
        // Parse errors return null, the same result as a JSON null literal.
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Converts the given object to json
     *
     * @param jsonSource object to convert to JSON
     * @param type type of the source object
     * @param writer object writer
     */
    public static synchronized void toJson(Object jsonSource, Type type, Writer writer) {
        // Unlike fromJson, errors from Gson or the writer propagate to the caller.
        GSON.toJson(jsonSource, type, writer);
    }

    /**
     * The caller owns the reader; it is not closed here.
     */
    public static synchronized <T> T fromJson(JsonReader json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

}
