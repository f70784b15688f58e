/*
 * Converts the request body to and from JSON with Moshi. fromJson reads the keys review_ids and
 * change_type through delegate adapters built once in the constructor, and toJson writes them back
 * in that fixed order. Both methods first ask PatchProxy, and when it reports the call as
 * supported they return or stop with its outcome instead of doing their own work.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.math.BigDecimal

class JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody>() {
    /**
     * selectName returns the index of a matched key in this list, so 0 is review_ids and 1 is
     * change_type; the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("review_ids", "change_type")

    /**
     * Each element of review_ids is read as a BigDecimal, so JSON numbers keep their full decimal
     * precision.
     */
    private val arrayOfBigDecimalAdapter: JsonAdapter<Array<BigDecimal>> =
        moshi.adapter(Types.arrayOf(BigDecimal::class.java), emptySet(), "reviewIds")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "changeType")

    override fun toString(): String {
        // Capacity 82 is exact: a 21-character prefix, a 60-character class name and the closing
        // parenthesis.
        val sb = StringBuilder(82)
        sb.append("GeneratedJsonAdapter(")
        sb.append("JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody {
        val patchResult = PatchProxy.proxy1Para(
            reader, this,
            JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBodyJsonAdapter::class.java, 44623
        )
        if (patchResult.isSupported) {
            return patchResult.result as JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody
        }
        reader.beginObject()
        // Both locals stay null until their key is read, and a repeated key overwrites the earlier
        // value.
        var reviewIds: Array<BigDecimal>? = null
        var changeType: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected at once, while an absent key only fails after
                // the whole object has been read.
                0 -> reviewIds = arrayOfBigDecimalAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("reviewIds", "review_ids", reader)
                1 -> changeType = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("changeType", "change_type", reader)
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws here, so a body is never built with a default.
        return JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody(
            reviewIds ?: throw Util.missingProperty("reviewIds", "review_ids", reader),
            changeType ?: throw Util.missingProperty("changeType", "change_type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBody?) {
        if (!PatchProxy.proxyVoid2Para(
                writer, value, this,
                JarvisApiSnsV1VideoTemplateReviewTabShowStatusPutRequestBodyJsonAdapter::class.java, 44626
            )
        ) {
            // Null cannot be written directly; callers that need to write nulls must wrap the
            // adapter with nullSafe.
            if (value == null) {
                throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("review_ids")
            arrayOfBigDecimalAdapter.toJson(writer, value.reviewIds)
            writer.name("change_type")
            intAdapter.toJson(writer, value.changeType)
            writer.endObject()
        }
    }
}
