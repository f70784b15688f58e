/*
 * Reads and writes JarvisUserAuthorityRefreshSessionResult as a JSON object whose only known key,
 * "new_sid", must hold a non-null string. It calls the primary constructor directly, with no mask
 * or reflection. It throws when the key holds null or is absent. PatchProxy may answer fromJson
 * and toJson first when it reports the call supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

public class JarvisUserAuthorityRefreshSessionResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JarvisUserAuthorityRefreshSessionResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("new_sid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "newSid")

    public override fun fromJson(reader: JsonReader): JarvisUserAuthorityRefreshSessionResult {
        val proxy1Para = PatchProxy.proxy1Para(reader, this,
            JarvisUserAuthorityRefreshSessionResultJsonAdapter::class.java, 51974)
        if (proxy1Para.isSupported) return proxy1Para.result as JarvisUserAuthorityRefreshSessionResult
        // This stays nullable only while parsing, so an absent key can be detected and reported
        // after the loop.
        var newSid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails at once, naming both the property and the JSON
                    // key.
                    newSid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newSid", "new_sid",
                        reader)
                }
            }
        }
        reader.endObject()
        // If "new_sid" never appeared, missingProperty is thrown instead. If the key appears more
        // than once, the last value wins.
        return JarvisUserAuthorityRefreshSessionResult(
            newSid = newSid ?: throw Util.missingProperty("newSid", "new_sid", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: JarvisUserAuthorityRefreshSessionResult?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                JarvisUserAuthorityRefreshSessionResultJsonAdapter::class.java, 51975)) return
        if (value == null) {
            // Null throws here, so wrap the adapter with nullSafe() to write JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("new_sid")
        stringAdapter.toJson(writer, value.newSid)
        writer.endObject()
    }

    /**
     * 61 is the exact label length: 21 + 39 + 1.
     */
    public override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("JarvisUserAuthorityRefreshSessionResult").append(')')
    }
}
