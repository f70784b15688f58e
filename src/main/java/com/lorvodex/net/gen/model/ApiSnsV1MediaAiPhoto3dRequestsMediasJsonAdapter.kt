/*
 * Converts ApiSnsV1MediaAiPhoto3dRequestsMedias to and from JSON with Moshi, mapping the four
 * snake_case keys to the class's properties. Both directions first call PatchProxy and skip their
 * own work when it reports that it handled the call. Reading fills local variables and a bitmask
 * recording which keys appeared. It then builds the object through a defaults constructor that is
 * found by reflection once and cached in constructorRef.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.io.IOException
import java.lang.reflect.Constructor
import java.math.BigDecimal


class ApiSnsV1MediaAiPhoto3dRequestsMediasJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSnsV1MediaAiPhoto3dRequestsMedias>() {

    /**
     * selectName returns the index of a key in this list, so the order 0 to 3 must stay matched
     * with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "raw_data", "file_id", "url")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, emptySet(), "type")
    /**
     * One String adapter serves rawData, fileId and url; the name passed here only labels Moshi's
     * messages, so it need not match the other two fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "rawData")

    /**
     * Filled on the first fromJson call. It is volatile so other threads see the stored value, and
     * if two threads race, each looks up an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ApiSnsV1MediaAiPhoto3dRequestsMedias>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ApiSnsV1MediaAiPhoto3dRequestsMedias {

        // When the returned object reports isSupported, its result is returned as the parsed
        // object and nothing below runs.
        val patch = PatchProxy.proxy1Para(
          reader,
          this,
          ApiSnsV1MediaAiPhoto3dRequestsMediasJsonAdapter::class.java,
          33054)
        if (patch.isSupported) {
          return patch.result as ApiSnsV1MediaAiPhoto3dRequestsMedias
        }
        var type: BigDecimal? = null
        var rawData: String? = null
        var fileId: String? = null
        var url: String? = null

        // Each bit still set marks a parameter that takes its default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice overwrites the earlier value. A key present with JSON null still
            // clears its bit, and because every default is null, the outcome matches an absent
            // key.
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableBigDecimalAdapter.fromJson(reader)
                    // Clears bit 0 for type; the branches below clear bits 1, 2 and 3. For an
                    // object holding only type and url, mask0 ends as 0xfffffff6, so rawData and
                    // fileId take their defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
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
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<ApiSnsV1MediaAiPhoto3dRequestsMedias> = this.constructorRef
            ?: ApiSnsV1MediaAiPhoto3dRequestsMedias::class.java.getDeclaredConstructor(
                BigDecimal::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter, and the constructor reads mask0 to decide
        // which arguments to replace with defaults.
        return localConstructor.newInstance(
            type,
            rawData,
            fileId,
            url,
            mask0,
            null
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ApiSnsV1MediaAiPhoto3dRequestsMedias?) {
        // Returns early when PatchProxy reports that it handled the write.
        if(PatchProxy.proxyVoid2Para(writer, value_, this, ApiSnsV1MediaAiPhoto3dRequestsMediasJsonAdapter::class.java, 33057))
         return
        // A null value is rejected with IllegalArgumentException instead of being written as JSON
        // null.
        requireNotNull(value_) { "value was null! Wrap in .nullSafe() to write nullable values." }
        // All four keys are always named. A null property reaches the writer as a null value,
        // which Moshi drops together with its name unless serializeNulls is on.
        writer.beginObject()
        writer.name("type")
        nullableBigDecimalAdapter.toJson(writer, value_.type)

        writer.name("raw_data")
        nullableStringAdapter.toJson(writer, value_.rawData)

        writer.name("file_id")
        nullableStringAdapter.toJson(writer, value_.fileId)

        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)

        writer.endObject()
    }

    /**
     * The capacity of 58 is the exact length of the result: 21 characters of prefix, 36 of class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("ApiSnsV1MediaAiPhoto3dRequestsMedias").append(')')
    }
}
