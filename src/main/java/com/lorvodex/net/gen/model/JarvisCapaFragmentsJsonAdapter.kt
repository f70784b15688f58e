/*
 * Converts JarvisCapaFragments to and from JSON with Moshi. fromJson sends each known key to a
 * nullable Double, String or Int adapter and records which keys were present in a bit mask. It
 * then builds the object through the data class's default-argument constructor, which is looked up
 * by reflection once and cached. Both directions first call PatchProxy and return its outcome when
 * it takes the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class JarvisCapaFragmentsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<JarvisCapaFragments>() {
    /**
     * selectName returns the position in this list, so branches 0 to 4 in fromJson must stay in
     * the same order as these keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("duration", "scale", "tip_msg", "meta_height", "meta_width")
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "duration")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "scale")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "metaHeight")

    /**
     * Filled on the first fromJson call. Concurrent first calls may each look up an equivalent
     * constructor, and the last write is the one kept.
     */
    @Volatile
    private var constructorRef: Constructor<JarvisCapaFragments>? = null

    override fun fromJson(reader: JsonReader): JarvisCapaFragments {
        // When the returned action reports isSupported, its result replaces the whole parse below.
        val methodRedirectAction = PatchProxy.proxy1Para(reader, this, JarvisCapaFragmentsJsonAdapter::class.java, 46138)
        if (methodRedirectAction.isSupported) {
            return methodRedirectAction.result as JarvisCapaFragments
        } else {
            var duration: Double? = null
            var scale: String? = null
            var tipMsg: String? = null
            var metaHeight: Int? = null
            var metaWidth: Int? = null
            reader.beginObject()
            // A set bit means the field was absent and the constructor default applies
            var mask0 = -1

            // All bits start set at -1. A key clears its bit whether its value is a number or JSON
            // null. For example, input with only scale and meta_width ends as -1 and ~2 and ~16 =
            // -19.
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // selectName gives -1 for unknown keys, which are dropped along with their
                        // whole value, including nested objects or arrays.
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        // A repeated key overwrites the earlier value, and its bit is already
                        // clear.
                        duration = this.nullableDoubleAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffffe.toInt()
                    }
                    1 -> {
                        scale = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                    2 -> {
                        tipMsg = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                    3 -> {
                        metaHeight = this.nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }
                    4 -> {
                        metaWidth = this.nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffffef.toInt()
                    }
                }
            }

            reader.endObject()
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // This is the synthetic constructor that takes the five fields, an int mask and a
                // marker. Set bits make it use the declared default, which is null for every
                // field, so an absent key and an explicit null give equal objects.
                localConstructor = JarvisCapaFragments::class.java.getDeclaredConstructor(Double::class.javaObjectType,
                        String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<JarvisCapaFragments>
                this.constructorRef = localConstructor
            }

            val data = localConstructor?.newInstance(duration, scale, tipMsg, metaHeight, metaWidth, Integer.valueOf(mask0), null)
            return data as JarvisCapaFragments
        }
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaFragments?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaFragmentsJsonAdapter::class.java, 46139)) {
            return
        } else {
            // Every key is written in declaration order. Null fields still go through the nullable
            // adapters, so whether they appear depends on the writer's null-serialization setting.
            if (value != null) {
                writer.beginObject()
                writer.name("duration")
                this.nullableDoubleAdapter.toJson(writer, value.duration)
                writer.name("scale")
                this.nullableStringAdapter.toJson(writer, value.scale)
                writer.name("tip_msg")
                this.nullableStringAdapter.toJson(writer, value.tipMsg)
                writer.name("meta_height")
                this.nullableIntAdapter.toJson(writer, value.metaHeight)
                writer.name("meta_width")
                this.nullableIntAdapter.toJson(writer, value.metaWidth)
                writer.endObject()
            } else {
                // A null top-level value is rejected, so callers must wrap the adapter with
                // nullSafe() to accept one.
                throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
            }
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(JarvisCapaFragments)"
    }
}
