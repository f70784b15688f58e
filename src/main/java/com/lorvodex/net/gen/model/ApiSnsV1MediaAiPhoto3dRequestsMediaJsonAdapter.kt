/*
 * Maps ApiSnsV1MediaAiPhoto3dRequestsMedia to and from a JSON object with the keys type, raw_data,
 * file_id and url. type must be present and non-null. The three strings share one nullable
 * adapter, and each records its presence in a bitmask. After the object closes, the cached
 * reflective defaults constructor receives the values plus that mask, so absent strings take their
 * declared defaults. Writing emits all four keys in declaration order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.math.BigDecimal

class ApiSnsV1MediaAiPhoto3dRequestsMediaJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSnsV1MediaAiPhoto3dRequestsMedia>() {

    private val options: JsonReader.Options = JsonReader.Options.of("type", "raw_data", "file_id", "url")

    private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java, emptySet(), "type")

    /**
     * One adapter serves raw_data, file_id and url; the "rawData" argument only labels it in error
     * messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "rawData")

    @Volatile
    private var constructorRef: Constructor<ApiSnsV1MediaAiPhoto3dRequestsMedia>? =
        null

    override fun fromJson(reader: JsonReader): ApiSnsV1MediaAiPhoto3dRequestsMedia {
        val patchProxyResult =
            PatchProxy.proxy1Para(reader, this, ApiSnsV1MediaAiPhoto3dRequestsMediaJsonAdapter::class.java, 32980)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApiSnsV1MediaAiPhoto3dRequestsMedia
        }
        var type: BigDecimal? = null
        var rawData: String? = null
        var fileId: String? = null
        var url: String? = null
        // type clears no bit because its parameter has no default, so bit 0 stays set, while bits
        // 1 to 3 track raw_data, file_id and url.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for type fails here at once; an absent type fails later, while the
                // constructor arguments are built.
                0 -> type = bigDecimalAdapter.fromJson(reader) ?: throw Util
                    .unexpectedNull("type", "type", reader)
                1 -> {
                    rawData = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    fileId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // Example: {"type": 2, "url": "u"} leaves mask0 at 0xfffffff7, so rawData and
                    // fileId get their null defaults while url is "u".
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                else -> {
                    // An unknown key's name and value are both skipped so that the loop stays
                    // aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var localConstructor = constructorRef
        if (localConstructor == null) {
            localConstructor = ApiSnsV1MediaAiPhoto3dRequestsMedia::class.java.getDeclaredConstructor(
                BigDecimal::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(
            type ?: throw Util.missingProperty("type", "type", reader),
            rawData,
            fileId,
            url,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiSnsV1MediaAiPhoto3dRequestsMedia?) {
        val patchProxyResult = PatchProxy.proxyVoid2Para(
            writer,
            value,
            this,
            ApiSnsV1MediaAiPhoto3dRequestsMediaJsonAdapter::class.java,
            32989
        )
        if (!patchProxyResult) {
            // A null value fails with IllegalArgumentException rather than being written as JSON
            // null.
            requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
            writer.beginObject()
            writer.name("type")
            bigDecimalAdapter.toJson(writer, value.type)
            writer.name("raw_data")
            // Null strings are handed to the writer, and whether the key stays in the output
            // depends on the writer's serializeNulls setting.
            nullableStringAdapter.toJson(writer, value.rawData)
            writer.name("file_id")
            nullableStringAdapter.toJson(writer, value.fileId)
            writer.name("url")
            nullableStringAdapter.toJson(writer, value.url)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 57 is 21 + 35 + 1 characters, the exact length of the result.
        return StringBuilder(57).append("GeneratedJsonAdapter(")
            .append("ApiSnsV1MediaAiPhoto3dRequestsMedia").append(')').toString()
    }
}
