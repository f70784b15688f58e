/*
 * Converts the user-resume request body to and from JSON with Moshi, mapping the JSON keys user_id
 * and resume to userId and resume. fromJson reads the object one key at a time, matches each name
 * to an index in the options table, and skips unknown keys. toJson writes both keys in a fixed
 * order. Each method first asks PatchProxy and returns its outcome when it reports the call
 * handled. Both fields are required, so a JSON null or a missing key throws.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

@Suppress("unused")
internal class Edith2ApiSnsV1VideoTemplateUserResumePostRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ApiSnsV1VideoTemplateUserResumePostRequestBody>() {

    /**
     * The index order must match the when branches in fromJson: 0 is user_id and 1 is resume.
     */
    private val options = JsonReader.Options.of("user_id", "resume")

    /**
     * Both fields reuse this single String adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")

    override fun toString(): String =
        buildString(74) {
            append("GeneratedJsonAdapter(")
            append("Edith2ApiSnsV1VideoTemplateUserResumePostRequestBody")
            append(')')
        }

    override fun fromJson(reader: JsonReader): Edith2ApiSnsV1VideoTemplateUserResumePostRequestBody {
        // When the proxy reports the call supported, its result is returned and normal parsing
        // does not run.
        val proxy = PatchProxy.proxy1Para(reader, this, Edith2ApiSnsV1VideoTemplateUserResumePostRequestBodyJsonAdapter::class.java, 35659)
        if (proxy.isSupported) {
            return proxy.result as Edith2ApiSnsV1VideoTemplateUserResumePostRequestBody
        }
        var userIdProp: String? = null
        var resumeProp: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here fails at once with unexpectedNull, which names both the
                    // Kotlin property and the JSON key.
                    userIdProp = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userId", "user_id", reader)
                }
                1 -> {
                    resumeProp = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resume", "resume", reader)
                }
                -1 -> {
                    // Unknown keys, such as "extra":1, are dropped along with their values, so
                    // extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs only after endObject. So {"resume":"x"} is read in full and then fails
        // with missingProperty for userId. If a key appears twice, the last value is kept.
        val userIdPropValue = userIdProp ?: throw Util.missingProperty("userId", "user_id", reader)
        val resumePropValue = resumeProp ?: throw Util.missingProperty("resume", "resume", reader)
        return Edith2ApiSnsV1VideoTemplateUserResumePostRequestBody(
        userId = userIdPropValue,
        resume = resumePropValue
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2ApiSnsV1VideoTemplateUserResumePostRequestBody?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ApiSnsV1VideoTemplateUserResumePostRequestBodyJsonAdapter::class.java, 35664)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both keys are always written, user_id first.
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value.userId)

        writer.name("resume")
        stringAdapter.toJson(writer, value.resume)

        writer.endObject()
    }
}
