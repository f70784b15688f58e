/*
 * Converts JarvisCapaTitleFont to and from a JSON object with eleven snake_case keys, using
 * Moshi's reader and writer. fromJson matches each key against the options table. It hands the
 * value to one of three shared sub-adapters (BigDecimal, String, or an array of
 * JarvisFontStyleDto). It builds the object only after the closing brace, once every field has
 * been seen. toJson writes the same keys back in a fixed order. Both methods first call PatchProxy
 * and, when it reports the call as supported, return without running their own body.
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

class JarvisCapaTitleFontJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JarvisCapaTitleFont>() {
    /**
     * Each name's position here is the index selectName returns, so the when branches in fromJson
     * depend on this order. For example, "font_styles" is index 3. Inserting a key means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "icon",
            "name",
            "font_styles",
            "source_package_url",
            "source_package_md5",
            "processor_type",
            "dynamic_source_package_url",
            "dynamic_source_package_md5",
            "text",
            "type")

    /**
     * One BigDecimal adapter, looked up from the given Moshi, serves id, processor_type and type.
     */
    private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java, kotlin.collections.emptySet(),
            "id")

    /**
     * A single String adapter is reused for all seven string fields, not only for icon.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "icon")

    private val arrayOfJarvisFontStyleDtoAdapter: JsonAdapter<Array<JarvisFontStyleDto>> = moshi.adapter(Types.arrayOf(JarvisFontStyleDto::class.java),
            kotlin.collections.emptySet(), "fontStyles")

    override fun fromJson(reader: JsonReader): JarvisCapaTitleFont {
        // If PatchProxy reports the call as supported, its result is cast and returned, and the
        // reader is never touched.
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaTitleFontJsonAdapter::class.java, 48816)
        if (patchProxyResult.isSupported) return patchProxyResult.result as JarvisCapaTitleFont
        reader.beginObject()
        // Every local starts as null and stays null until its key is read, so null here means
        // absent, which is checked after the loop.
        var id: BigDecimal? = null
        var icon: String? = null
        var name: String? = null
        var fontStyles: Array<JarvisFontStyleDto>? = null
        var sourcePackageUrl: String? = null
        var sourcePackageMd5: String? = null
        var processorType: BigDecimal? = null
        var dynamicSourcePackageUrl: String? = null
        var dynamicSourcePackageMd5: String? = null
        var text: String? = null
        var type: BigDecimal? = null
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, however nested, so
                    // extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected right here by unexpectedNull, which names
                    // both the Kotlin property and the JSON key. Every branch below follows the
                    // same rule.
                    id = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon", reader)
                }
                2 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                            reader)
                }
                3 -> {
                    fontStyles = arrayOfJarvisFontStyleDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fontStyles", "font_styles", reader)
                }
                4 -> {
                    sourcePackageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourcePackageUrl",
                            "source_package_url", reader)
                }
                5 -> {
                    sourcePackageMd5 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourcePackageMd5",
                            "source_package_md5", reader)
                }
                6 -> {
                    processorType = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("processorType",
                            "processor_type", reader)
                }
                7 -> {
                    dynamicSourcePackageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dynamicSourcePackageUrl",
                            "dynamic_source_package_url", reader)
                }
                8 -> {
                    dynamicSourcePackageMd5 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dynamicSourcePackageMd5",
                            "dynamic_source_package_md5", reader)
                }
                9 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }
                10 -> {
                    type = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
            }
        }
        reader.endObject()
        // All eleven properties are required. Any key never seen leaves its local null and throws
        // missingProperty. Arguments are checked in the order written, so {"id": 1} alone fails at
        // icon.
        return JarvisCapaTitleFont(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            fontStyles = fontStyles ?: throw Util.missingProperty("fontStyles", "font_styles", reader),
            sourcePackageUrl = sourcePackageUrl ?: throw Util.missingProperty("sourcePackageUrl", "source_package_url", reader),
            sourcePackageMd5 = sourcePackageMd5 ?: throw Util.missingProperty("sourcePackageMd5", "source_package_md5",
                    reader),
            processorType = processorType ?: throw Util.missingProperty("processorType", "processor_type", reader),
            dynamicSourcePackageUrl = dynamicSourcePackageUrl ?: throw Util.missingProperty("dynamicSourcePackageUrl",
                    "dynamic_source_package_url", reader),
            dynamicSourcePackageMd5 = dynamicSourcePackageMd5 ?: throw Util.missingProperty("dynamicSourcePackageMd5",
                    "dynamic_source_package_md5", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaTitleFont?) {
        // This is the same PatchProxy check as in fromJson. A true return means nothing is written
        // by this method.
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaTitleFontJsonAdapter::class.java, 48818)) return
        // A null value throws instead of writing JSON null. Wrapping this adapter with nullSafe()
        // is what allows null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order of the options table, and every property is written
        // because none can be null.
        writer.beginObject()
        writer.name("id")
        bigDecimalAdapter.toJson(writer, value.id)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("font_styles")
        arrayOfJarvisFontStyleDtoAdapter.toJson(writer, value.fontStyles)
        writer.name("source_package_url")
        stringAdapter.toJson(writer, value.sourcePackageUrl)
        writer.name("source_package_md5")
        stringAdapter.toJson(writer, value.sourcePackageMd5)
        writer.name("processor_type")
        bigDecimalAdapter.toJson(writer, value.processorType)
        writer.name("dynamic_source_package_url")
        stringAdapter.toJson(writer, value.dynamicSourcePackageUrl)
        writer.name("dynamic_source_package_md5")
        stringAdapter.toJson(writer, value.dynamicSourcePackageMd5)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("type")
        bigDecimalAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * Capacity 41 is the exact length of the result: 21 characters of "GeneratedJsonAdapter(", 19
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("JarvisCapaTitleFont")
        append(')')
    }
}
