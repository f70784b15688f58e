/*
 * Converts InlineObject11 to and from JSON with Moshi, passing the "key" string and the "value"
 * int to adapters taken from the Moshi instance at construction. Reading collects both fields and
 * builds the object only after the closing brace, so both must be present and non-null. Writing
 * emits both fields in a fixed order. Both directions first let PatchProxy handle the call and
 * return early if it does.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class InlineObject11JsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InlineObject11>() {
    /**
     * selectName below returns the position in this table: 0 for "key", 1 for "value", and -1 for
     * any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "key"
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "value"
        )

    override fun fromJson(reader: JsonReader): InlineObject11 {
        // Hotfix hook: a loaded patch may supply the result instead
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, InlineObject11JsonAdapter::class.java, 43534)
        if (result.isSupported) {
            return result.result as InlineObject11
        }
        reader.beginObject()
        var key: String? = null
        var value: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here, while an absent name is only caught after
                // endObject. A repeated name overwrites the earlier value.
                0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_", "value", reader)
            }
        }
        reader.endObject()
        return InlineObject11(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            value = value ?: throw Util.missingProperty("value_", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: InlineObject11?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, InlineObject11JsonAdapter::class.java, 43537)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer,
            value.key)
        writer.name("value")
        intAdapter.toJson(writer,
            value.value)
        writer.endObject()
    }

    /**
     * The capacity 36 is the exact length: 21 for "GeneratedJsonAdapter(", 14 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {   append("GeneratedJsonAdapter(").append("InlineObject11").append(')') }}
