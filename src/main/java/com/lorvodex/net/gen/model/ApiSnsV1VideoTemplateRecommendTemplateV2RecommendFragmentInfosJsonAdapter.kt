/*
 * Converts between a JSON object with the keys file_id, height, width and type and the fragment
 * info model, where file_id is a string array. fromJson yields to PatchProxy when it reports the
 * call as supported. Otherwise it reads known keys into locals through two delegate adapters and
 * clears a bit in a mask for each one. It then calls the model's reflected default-argument
 * constructor, which is cached after the first lookup. toJson writes all four keys in declaration
 * order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

@Suppress("unused", "UNCHECKED_CAST")
class ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfosJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos>() {
    /**
     * Indices 0 to 3 returned by selectName follow this order and select the matching branch
     * below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("file_id", "height", "width", "type")
    /**
     * This delegate handles file_id as a JSON array, read into Array<String> through
     * Types.arrayOf.
     */
    private val nullableArrayOfStringAdapter: JsonAdapter<Array<kotlin.String>?> =
        moshi.adapter(Types.arrayOf(kotlin.String::class.java), emptySet(), "fileId")
    /**
     * This delegate is shared by height, width and type.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<java.math.BigDecimal?> =
        moshi.adapter(java.math.BigDecimal::class.java, emptySet(), "height")
    /**
     * Null until fromJson first needs the constructor. It is volatile so the cached value is
     * visible across threads.
     */
    @Volatile
    private var constructorRef:
        Constructor<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos>? =
        null
    override fun fromJson(reader: JsonReader):
        ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfosJsonAdapter::class.java, 33296)
        if (result.isSupported) {
            return result.result as ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos
        }
        // Bits 0 to 3 stand for fileId, height, width and type. For example, a body with only
        // file_id and type clears bits 0 and 3, giving 0xfffffff6, which is -10.
        var mask0 = -1
        reader.beginObject()
        var fileId: Array<kotlin.String>? = null
        var height: java.math.BigDecimal? = null
        var width: java.math.BigDecimal? = null
        var type: java.math.BigDecimal? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and its whole value, including any nested array or object, are
                    // consumed so that unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here still clears the bit, so the field ends up null either way,
                    // the same as its default.
                    fileId = nullableArrayOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    height = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                2 -> {
                    width = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffbL.toInt()
                }
                3 -> {
                    type = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
            }
        }
        reader.endObject()
        // The parameter list is the four field types, then the int mask, then Kotlin's constructor
        // marker; it must match the data class's synthetic constructor exactly, or
        // getDeclaredConstructor throws.
        val localConstructor:
        Constructor<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos> =
            this.constructorRef ?: ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos::class.java.getDeclaredConstructor(Array<kotlin.String>::class.java,
                java.math.BigDecimal::class.java,
                java.math.BigDecimal::class.java,
                java.math.BigDecimal::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The marker argument is always passed as null; only the mask decides which defaults
        // apply.
        return localConstructor.newInstance(fileId,
            height,
            width,
            type,
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter,
        value: ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfosJsonAdapter::class.java, 33301)) {
            return
        }
        // Null input throws instead of writing JSON null; wrapping the adapter with nullSafe()
        // handles nulls before this method is reached.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_id")
        nullableArrayOfStringAdapter.toJson(writer, value.fileId)
        writer.name("height")
        nullableBigDecimalAdapter.toJson(writer, value.height)
        writer.name("width")
        nullableBigDecimalAdapter.toJson(writer, value.width)
        writer.name("type")
        nullableBigDecimalAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): kotlin.String =
        StringBuilder(84).append("GeneratedJsonAdapter(")
            .append("ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos").append(')')
            .toString()
}
