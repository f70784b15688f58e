/*
 * Converts between JsInfo and a JSON object's "path" key, ignoring any other keys. If "path" was
 * read, fromJson calls the constructor directly. If it was absent, fromJson calls the cached
 * reflective constructor, so JsInfo's default value fills it.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class JsInfoJsonAdapter(moshi: Moshi) : JsonAdapter<JsInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("path")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "path")

    @Volatile
    private var constructorRef: Constructor<JsInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(JsInfo)"

    override fun fromJson(reader: JsonReader): JsInfo {
        var path: String? = null
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // There is no null check: an explicit JSON null becomes the path and still
                    // clears bit 0, so the direct constructor is used.
                    path = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()

        // -2 means bit 0 was cleared. Example: an object without "path" leaves mask0 at -1, so the
        // reflective constructor receives -1 and applies path's default of null.
        if (mask0 == -2) {
            // All parameters present, the constructor can be called directly
            return JsInfo(
                path = path
            )
        } else {
            // Reflection with default parameter values
            val localConstructor = this.constructorRef ?: JsInfo::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            @Suppress("UNCHECKED_CAST")
            return localConstructor.newInstance(
                path, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: JsInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("path")
        // Because the nullable adapter accepts null, a null path is handed over without any check.
        nullableStringAdapter.toJson(writer, value_.path)
        writer.endObject()
    }
}
