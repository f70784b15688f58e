/*
 * Converts Animation to and from JSON with Moshi. Reading matches "path" and "trigger" by index,
 * skips any other key, and clears one mask bit for each field it finds. When both fields are
 * present, the primary constructor is used. Otherwise a cached reflected constructor fills the
 * missing fields with Animation's defaults. Writing always emits both fields.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * 该类为自动创建，用于Animation与JSON对象之间的转化
 */
class AnimationJsonAdapter(moshi: Moshi) : JsonAdapter<Animation>() {
    /**
     * selectName returns option index 0 for "path" and 1 for "trigger", and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("path", "trigger")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "path")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "trigger")

    /**
     * Set after the first partial read and reused afterwards; volatile so a constructor found on
     * one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<Animation>? = null

    override fun toString(): String {
        return StringBuilder(31).append("GeneratedJsonAdapter(").append("Animation").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): Animation {
        var path: String? = null
        var trigger: Boolean = false
        // Each bit cleared here marks a field read from JSON; set bits fall back to constructor defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    trigger = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trigger", "trigger", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, so this holds only when both keys were read. If only
        // "path" appeared, mask0 is -2 and bit 1 stays set. The constructor below then applies the
        // default trigger of true instead of the local false.
        if (mask0 == -4) {
            return Animation(path as String, trigger)
        } else {
            val localConstructor: Constructor<Animation>? = constructorRef
            val constructor = localConstructor ?: Animation::class.java.getDeclaredConstructor(String::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The mask tells the constructor which arguments to replace with defaults, and the
            // trailing null fills the marker parameter.
            return constructor.newInstance(path, trigger, mask0, null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: Animation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("path")
            stringAdapter.toJson(writer, value_.path)
            writer.name("trigger")
            booleanAdapter.toJson(writer, value_.trigger)
            writer.endObject()
        }
    }
}
