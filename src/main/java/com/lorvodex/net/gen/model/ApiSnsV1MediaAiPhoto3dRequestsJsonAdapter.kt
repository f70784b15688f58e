/*
 * Reads and writes ApiSnsV1MediaAiPhoto3dRequests as a JSON object with a string id and an array
 * of request objects, and both are required. fromJson fills locals from whichever keys appear and
 * rejects an explicit null at once. After the object closes, it rejects any key that never
 * appeared, then calls the constructor directly. toJson writes id and then requests. PatchProxy is
 * consulted first and can supply the result instead.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

class ApiSnsV1MediaAiPhoto3dRequestsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSnsV1MediaAiPhoto3dRequests>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "requests")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val arrayOfApiSnsV1MediaAiPhoto3dRequestsRequestsAdapter: JsonAdapter<Array<ApiSnsV1MediaAiPhoto3dRequestsRequests>> =
        moshi
            .adapter(
            Types.arrayOf(ApiSnsV1MediaAiPhoto3dRequestsRequests::class.java),
            emptySet(),
            "requests"
        )

    override fun fromJson(reader: JsonReader): ApiSnsV1MediaAiPhoto3dRequests {
        val patchProxyResult =
            PatchProxy.proxy1Para(reader, this, ApiSnsV1MediaAiPhoto3dRequestsJsonAdapter::class.java, 32869)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApiSnsV1MediaAiPhoto3dRequests
        }
        var id: String? = null
        var requests: Array<ApiSnsV1MediaAiPhoto3dRequestsRequests>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id throws here through Util.unexpectedNull rather than waiting
                // for the missing-key check.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                1 -> requests = arrayOfApiSnsV1MediaAiPhoto3dRequestsRequestsAdapter
                        .fromJson(reader) ?: throw Util.unexpectedNull("requests", "requests", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are caught here, after endObject, and Util.missingProperty names both the
        // property and its JSON key.
        return ApiSnsV1MediaAiPhoto3dRequests(
            id ?: throw Util.missingProperty("id", "id", reader),
            requests ?: throw
                Util.missingProperty("requests", "requests", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiSnsV1MediaAiPhoto3dRequests?) {
        val patchProxyResult = PatchProxy.proxyVoid2Para(
            writer,
            value,
            this,
            ApiSnsV1MediaAiPhoto3dRequestsJsonAdapter::class.java,
            32884
        )
        if (!patchProxyResult) {
            requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, value.id)
            writer.name("requests")
            // Moshi's array adapter writes each element through the adapter it resolved for
            // ApiSnsV1MediaAiPhoto3dRequestsRequests.
            arrayOfApiSnsV1MediaAiPhoto3dRequestsRequestsAdapter.toJson(
                writer,
                value.requests
            )
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 52 is the exact length: a 21-character prefix, a 30-character name and ')'.
        return StringBuilder(52).append("GeneratedJsonAdapter(")
            .append("ApiSnsV1MediaAiPhoto3dRequests").append(')').toString()
    }
}
