/*
 * Reads a SpanStyle from a JSON object by discarding every member and returning a new empty
 * instance, and writes one as an empty object.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SpanStyleJsonAdapter(moshi: Moshi) : JsonAdapter<SpanStyle>() {

    /**
     * With no names listed, selectName never matches and returns -1, so every member takes the
     * skip branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("SpanStyle").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SpanStyle {
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // A fresh instance every time, since nothing from the input reaches it.
        return SpanStyle()
    }

    override fun toJson(writer: JsonWriter, value_: SpanStyle?) {
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
