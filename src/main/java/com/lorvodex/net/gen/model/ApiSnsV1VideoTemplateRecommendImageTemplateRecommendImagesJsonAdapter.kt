/*
 * Converts between a JSON object with the keys file_id, height and width and the image template
 * model. fromJson first lets PatchProxy answer the call, then reads each known key through a
 * delegate adapter and records which keys appeared in a bitmask. It builds the model through its
 * defaults-aware constructor, which is found once by reflection and then cached. toJson writes the
 * three keys in a fixed order.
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

@Suppress("unused", "UNCHECKED_CAST")
class ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImagesJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages>() {
    /**
     * The position of each name here is the index that selectName returns, so this order must
     * match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_id", "height", "width")
    private val nullableStringAdapter: JsonAdapter<kotlin.String?> =
        moshi.adapter(kotlin.String::class.java, emptySet(), "fileId")
    /**
     * One delegate serves both height and width, since both are nullable BigDecimal.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<java.math.BigDecimal?> =
        moshi.adapter(java.math.BigDecimal::class.java, emptySet(), "height")
    /**
     * Set on the first fromJson call; it is volatile so other threads see it, and a race only
     * repeats the same lookup.
     */
    @Volatile
    private var constructorRef:
        Constructor<ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages>? =
        null
    override fun fromJson(reader: JsonReader): ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages {
        // When the proxy reports the call as supported, its result is returned and no JSON is
        // consumed.
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImagesJsonAdapter::class.java, 33200)
        if (result.isSupported) {
            return result.result as ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages
        }
        // With all bits set, every field takes its declared default; each key read clears its bit,
        // so a body with only "height" gives -1 and 0xfffffffd, which is -3.
        var mask0 = -1
        reader.beginObject()
        var fileId: kotlin.String? = null
        var height: java.math.BigDecimal? = null
        var width: java.math.BigDecimal? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, both the name and its whole value are skipped so the
                    // loop can go on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    fileId = nullableStringAdapter.fromJson(reader)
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
            }
        }
        reader.endObject()
        // This is Kotlin's synthetic default-argument constructor: the three fields, then the
        // mask, then a marker; a set bit means the declared default (null) is used instead of the
        // argument.
        val localConstructor: Constructor<ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages> =
            this.constructorRef
                ?: ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages::class.java.getDeclaredConstructor(
                        kotlin.String::class.java,
                        java.math.BigDecimal::class.java,
                        java.math.BigDecimal::class.java,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )
                    .also { this.constructorRef = it }
        return localConstructor
            .newInstance(
                fileId,
                height,
                width,
                mask0,
                null,
            )
    }

    override fun toJson(writer: JsonWriter, value: ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImagesJsonAdapter::class.java, 33201)) {
            return
        }
        // A null model is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_id")
        nullableStringAdapter.toJson(writer, value.fileId)
        writer.name("height")
        nullableBigDecimalAdapter.toJson(writer, value.height)
        writer.name("width")
        nullableBigDecimalAdapter.toJson(writer, value.width)
        writer.endObject()
    }

    override fun toString(): kotlin.String =
        StringBuilder(80).append("GeneratedJsonAdapter(")
            .append("ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages").append(')')
            .toString()
}
