/*
 * Reads and writes JarvisCapaLicense as a two-key JSON object through one shared String adapter.
 * Both keys are mandatory when reading. Each method returns early when PatchProxy reports the call
 * as supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

class JarvisCapaLicenseJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaLicense>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "md5")

    /**
     * A JSON null comes back as null from this adapter, and the read branches turn that null into
     * an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): JarvisCapaLicense {
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaLicenseJsonAdapter::class.java, 46553)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisCapaLicense
        }
        reader.beginObject()
        var url: String? = null
        var md5: String? = null

        mainLoop@ while (reader.hasNext()) when (reader.selectName(options)) {
            // A key that is present with the value null fails at once with unexpectedNull. A
            // repeated key overwrites the earlier value.
            0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
            1 -> md5 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("md5", "md5", reader)
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()

        // A key never seen leaves its local null and fails here with missingProperty. For example,
        // {"url":"a"} is rejected because md5 is missing.
        return JarvisCapaLicense(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            md5 = md5 ?: throw Util.missingProperty("md5", "md5", reader))
    }
    override fun toJson(writer: JsonWriter, value: JarvisCapaLicense?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaLicenseJsonAdapter::class.java, 46556)) {
            return
        }
        when {
            value != null -> {
                writer.beginObject()
                writer.name("url")
                stringAdapter.toJson(writer, value.url)
                writer.name("md5")
                stringAdapter.toJson(writer, value.md5)
                writer.endObject()
                return
            }
        }
        // Reached only when value is null. Wrap the adapter with nullSafe() to write a JSON null.
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    override fun toString(): String {
        // 39 equals the length of the built string: 21 + 17 + 1 characters.
        return 39.let {
            StringBuilder(it).append("GeneratedJsonAdapter(").append("JarvisCapaLicense").append(')').toString()
        }
    }
}
