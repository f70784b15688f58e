package com.lorvodex.redjson.core;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A streaming adapter for one model class, named after it with "RedJsonAdapter" (RedJson finds it
 * by that name). Reading is required; writing and the type are given by adapters that have them.
 */
public interface IRedJsonAdapter<T> {
    T fromJson(String json) throws IOException;

    /**
     * Writes bean through toJson(JsonWriter, T) into a string.
     */
    default String toJson(T bean) throws IOException {
        StringWriter writer = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(writer);
        toJson(jsonWriter, bean);
        jsonWriter.close();
        return writer.toString();
    }

    default void toJson(JsonWriter writer, T bean) throws IOException {
        throw new UnsupportedOperationException(getClass().getName() + " does not write JSON");
    }

    default Class<T> getAdapterType() {
        return null;
    }
}
