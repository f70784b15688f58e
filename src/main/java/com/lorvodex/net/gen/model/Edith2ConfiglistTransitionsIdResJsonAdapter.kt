/*
 * Converts Edith2ConfiglistTransitionsIdRes to and from JSON for its two keys. It follows the same
 * steps as the transition adapter: an optional PatchProxy short-circuit, a key loop, a presence
 * mask and a cached default-argument constructor. Nested values are delegated to adapters obtained
 * from Moshi when this adapter is constructed.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class Edith2ConfiglistTransitionsIdResJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edith2ConfiglistTransitionsIdRes>() {

    /**
     * Index 0 is "result" and index 1 is "transition", which matches the branches and mask bits in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result", "transition")

    private val nullableEdith2CreateResultCommonResultAdapter:
            JsonAdapter<Edith2CreateResultCommonResult?> =
        moshi.adapter(Edith2CreateResultCommonResult::class.java, emptySet(), "result")

    private val nullableEdith2ConfiglistTransitionAdapter:
            JsonAdapter<Edith2ConfiglistTransition?> =
        moshi.adapter(Edith2ConfiglistTransition::class.java, emptySet(), "transition")

    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistTransitionsIdRes>? = null

    override fun fromJson(reader: JsonReader): Edith2ConfiglistTransitionsIdRes {
        val patchProxyResult =
            PatchProxy.proxy1Para(reader, this,
                Edith2ConfiglistTransitionsIdResJsonAdapter::class.java, 38542)
        // A supported PatchProxy result is returned as it is, and the parsing below is skipped.
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2ConfiglistTransitionsIdRes
        }
        reader.beginObject()
        // Both bits start set. For example, JSON holding only "transition" clears bit 1, which
        // leaves 0xFFFFFFFD, so result falls back to its null default.
        var mask0 = -1
        var result: Edith2CreateResultCommonResult? = null
        var transition: Edith2ConfiglistTransition? = null
        while (true) {
            if (!reader.hasNext()) break
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Keys other than the two in options are skipped along with their values.
                    reader.skipValue()

                }

                0 -> {
                    result = nullableEdith2CreateResultCommonResultAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    transition = nullableEdith2ConfiglistTransitionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // The signature is the two property types, then the Int mask, then the
        // DefaultConstructorMarker. It is looked up on the first parse and reused from
        // constructorRef afterwards.
        val localConstructor: Constructor<Edith2ConfiglistTransitionsIdRes> =
            this.constructorRef ?:
                    Edith2ConfiglistTransitionsIdRes::class.java.getDeclaredConstructor(
                        Edith2CreateResultCommonResult::class.java,
                        Edith2ConfiglistTransition::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
        // The mask selects defaults for keys that were never read, and null fills the marker
        // parameter.
        return localConstructor.newInstance(
            result,
            transition,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistTransitionsIdRes?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                Edith2ConfiglistTransitionsIdResJsonAdapter::class.java, 38555)) {
            return
        }
        // A null top-level value is rejected, the same as in the transition adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, and a null property is passed to its nested adapter as
        // null.
        writer.beginObject()
        writer.name("result")
        nullableEdith2CreateResultCommonResultAdapter.toJson(writer, value.result)
        writer.name("transition")
        nullableEdith2ConfiglistTransitionAdapter.toJson(writer, value.transition)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 54 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 32 for the type name and 1 for ")".
        val sb = StringBuilder(54)
        sb.append("GeneratedJsonAdapter")
        sb.append('(')
        sb.append("Edith2ConfiglistTransitionsIdRes")
        sb.append(')')
        return sb.toString()
    }

}
