/*
 * Reads and writes SyscoreSystemTime as a JSON object with one required key "t", passing the
 * decimal itself to the BigDecimal adapter that moshi supplies. Because t has no default, fromJson
 * calls the primary constructor directly, with no mask or reflection, and rejects any input that
 * leaves t unset.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

class SyscoreSystemTimeJsonAdapter(moshi: Moshi) : JsonAdapter<SyscoreSystemTime>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "t"
    )

    private val bigDecimalAdapter: JsonAdapter<java.math.BigDecimal> =
        moshi.adapter(java.math.BigDecimal::class.java, emptySet(), "t")

    override fun fromJson(reader: JsonReader): SyscoreSystemTime {
        val proxyResult =
            PatchProxy.proxy1Para(reader, this, SyscoreSystemTimeJsonAdapter::class.java, 53942)
        if (proxyResult.isSupported) {
            return proxyResult.result as SyscoreSystemTime
        }
        var t: java.math.BigDecimal? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "t" fails at once; if the key repeats, the last value
                // wins.
                0 -> t =
                    bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "t",
                        "t",
                        reader
                    )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // t can still be null here only when the key never appeared, as in {} or {"x":1}, which
        // raises a missing-property error.
        return SyscoreSystemTime(
            t = t ?: throw Util.missingProperty("t", "t", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SyscoreSystemTime?) {
        if (PatchProxy.proxyVoid2Para(
                writer,
                value,
                this,
                SyscoreSystemTimeJsonAdapter::class.java,
                53943
            )
        ) {
            return
        }
        // A null model is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("t")
        bigDecimalAdapter.toJson(writer, value.t)
        writer.endObject()
    }

    /**
     * A capacity of 39 is 21 for the prefix, 17 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SyscoreSystemTime").append(')')
    }
}
