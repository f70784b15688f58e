/*
 * Converts InlineObject1 to and from JSON, handling its single nullable "ruleId" field. While
 * reading, a bit mask records whether "ruleId" appeared. The object is then built through the
 * constructor that takes that mask, so an absent field gets the class default and an explicit null
 * is kept. That constructor is found by reflection and cached in constructorRef. Both directions
 * first let PatchProxy handle the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

internal class InlineObject1JsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InlineObject1>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ruleId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "ruleId"
        )

    /**
     * Volatile so that a constructor stored by one thread is visible to others. Concurrent first
     * calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<InlineObject1>? = null

    override fun fromJson(reader: JsonReader): InlineObject1 {
        // Hotfix hook: a loaded patch may supply the result instead
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, InlineObject1JsonAdapter::class.java, 43565)
        if (result.isSupported) {
            return result.result as InlineObject1
        }
        reader.beginObject()
        var ruleId: Int? = null
        // With all bits set, every parameter takes its default, and only bit 0, for ruleId, is
        // cleared. For example, {} leaves -1 so the default applies, while {"ruleId": null} gives
        // -2 so null is passed.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ruleId = nullableIntAdapter.fromJson(reader)
                    // Clear bit 0 so the default value of ruleId is not applied
                    mask0 = mask0 and -2
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<InlineObject1> = this.constructorRef ?:
        InlineObject1::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(ruleId, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: InlineObject1?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, InlineObject1JsonAdapter::class.java, 43566)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ruleId")
        nullableIntAdapter.toJson(writer,
            value.ruleId)
        writer.endObject()
    }

    /**
     * The capacity 35 is 21 for "GeneratedJsonAdapter(", 13 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(35) {   append("GeneratedJsonAdapter(").append("InlineObject1").append(')') }}
