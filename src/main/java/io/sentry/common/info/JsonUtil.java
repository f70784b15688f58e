/*
 * Wraps one shared pretty-printing Gson instance. Every method is synchronized on the class, so
 * all conversions run one at a time.
 */
package io.sentry.common.info;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

@Keep
public class JsonUtil {

    private final static Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    /**
     * Prints the parse error and returns null, so a null result means either bad input or a JSON
     * null.
     */
    public static synchronized <T> T fromJson(JsonReader reader, Type type) {
        try {
            return GSON.fromJson(reader, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives the same null-on-failure result as the reader form, but without printing.
     */
    public static synchronized <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized String toJson(Object src) {
        return GSON.toJson(src);
    }
}
