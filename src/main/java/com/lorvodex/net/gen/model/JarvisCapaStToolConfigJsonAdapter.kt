/*
 * Converts JarvisCapaStToolConfig to and from a JSON object whose two keys, license and
 * model_test_resources, are both required. fromJson reads the values into nullable locals, and the
 * constructor call then checks that each one was seen. toJson writes both values through child
 * adapters obtained from the Moshi instance. Both methods defer to the patch proxy first.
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
import java.io.IOException

class JarvisCapaStToolConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JarvisCapaStToolConfig>() {
    /**
     * Index 0 is license and index 1 is model_test_resources, matching the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("license",
        "model_test_resources")

    private val jarvisCapaLicenseAdapter: JsonAdapter<JarvisCapaLicense> =
        moshi.adapter(JarvisCapaLicense::class.java, emptySet(), "license")
    private val arrayOfJarvisCapaModelTestResourceAdapter:
            JsonAdapter<Array<JarvisCapaModelTestResource>> =
        moshi.adapter(Types.arrayOf(JarvisCapaModelTestResource::class.java), emptySet(),
            "modelTestResources")

    override fun fromJson(reader: JsonReader): JarvisCapaStToolConfig {
        
        // A supported proxy result is returned in place of parsing.
        val patchProxyResult:PatchProxyResult = PatchProxy.proxy1Para(reader,this, JarvisCapaStToolConfigJsonAdapter::class.java,48253)
        if(patchProxyResult.isSupported) return patchProxyResult.result as JarvisCapaStToolConfig
        reader.beginObject()
        var license: JarvisCapaLicense? = null
        var modelTestResources: Array<JarvisCapaModelTestResource>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for a key that is present fails at once with unexpectedNull, which
                // names both the property and its JSON key.
                0 -> license =
                    jarvisCapaLicenseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("license", "license", reader)
                1 -> modelTestResources =
                    arrayOfJarvisCapaModelTestResourceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelTestResources", "model_test_resources", reader)
                -1 -> {
                    // Unknown name, skip it.

                    reader.skipName()
                    // Unknown keys are consumed whole, name and value, so the loop stays aligned
                    // on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object fails here with missingProperty. A repeated key keeps only
        // its last value.
        return JarvisCapaStToolConfig(
            license = license ?: throw Util.missingProperty("license", "license", reader),
            modelTestResources = modelTestResources ?: throw Util.missingProperty("modelTestResources", "model_test_resources", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: JarvisCapaStToolConfig?) {
        
        val patchProxy:Boolean = PatchProxy.proxyVoid2Para(writer, value_,this, JarvisCapaStToolConfigJsonAdapter::class.java, 48257)
        // After this check, only the top-level value is tested for null. Both properties are
        // non-null by type and are always written, in this order.
        if(patchProxy) return
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("license")
        this.jarvisCapaLicenseAdapter.toJson(writer, value_.license)
        writer.name("model_test_resources")
        this.arrayOfJarvisCapaModelTestResourceAdapter.toJson(writer, value_.modelTestResources)
        writer.endObject()
    }

    /**
     * 44 is the exact length of the resulting text.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("JarvisCapaStToolConfig").append(')')
    }
}
