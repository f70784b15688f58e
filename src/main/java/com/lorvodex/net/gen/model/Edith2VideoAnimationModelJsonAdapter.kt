/*
 * Moshi adapter for Edith2VideoAnimationModel, built the same way as the per-animation adapter.
 * Keys map to branches through an options table, a two-bit mask records which keys were present,
 * and a cached default-argument constructor builds the result. The animations array is parsed by
 * an adapter that Moshi resolves for the array type, so each element goes through the adapter
 * Moshi supplies for Edith2VideoAnimation.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class Edith2VideoAnimationModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edith2VideoAnimationModel>() {
    /**
     * category is branch 0 and animations is branch 1, and the mask bits follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "animations")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "category")

    /**
     * Types.arrayOf builds the Edith2VideoAnimation[] type, so Moshi returns an array adapter for
     * it.
     */
    private val nullableArrayOfEdith2VideoAnimationAdapter: JsonAdapter<Array<Edith2VideoAnimation>?> =
        moshi.adapter(Types.arrayOf(Edith2VideoAnimation::class.java), emptySet(), "animations")

    @Volatile
    private var constructorRef: Constructor<Edith2VideoAnimationModel>? = null

    override fun fromJson(reader: JsonReader): Edith2VideoAnimationModel {
        // A supported proxy result replaces the whole parse.
        val builtConstructor = PatchProxy.proxy1Para(reader, this, Edith2VideoAnimationModelJsonAdapter::class.java, 42173)
        if (builtConstructor.isSupported) {
            return builtConstructor.result as Edith2VideoAnimationModel
        }
        var category: String? = null
        var animations: Array<Edith2VideoAnimation>? = null
        // Only bits 0 and 1 are used. An object that holds only category ends at 0xfffffffe, which
        // leaves animations on its default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name first and then value, without error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    animations = nullableArrayOfEdith2VideoAnimationAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // The constructor takes category, the animation array, the mask and the marker; it is
        // looked up once and then reused.
        val localConstructor: Constructor<Edith2VideoAnimationModel>? = this.constructorRef
            ?: Edith2VideoAnimationModel::class.java.getDeclaredConstructor(String::class.java,
            Array<Edith2VideoAnimation>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        return localConstructor!!.newInstance(
            category,
            animations,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2VideoAnimationModel?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2VideoAnimationModelJsonAdapter::class.java, 42177)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("animations")
        nullableArrayOfEdith2VideoAnimationAdapter.toJson(writer, value.animations)
        writer.endObject()
    }

    override fun toString(): String {
        // 47 is 21 for the prefix, 25 for the class name and 1 for the closing parenthesis.
        return StringBuilder(47).let { sb ->
            sb.append("GeneratedJsonAdapter(").append("Edith2VideoAnimationModel").append(')')
                .toString()
        }
    }
}
