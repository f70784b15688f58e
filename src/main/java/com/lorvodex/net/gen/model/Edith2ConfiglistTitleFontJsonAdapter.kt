/*
 * Converts between JSON objects and Edith2ConfiglistTitleFont with Moshi, and every one of the
 * eleven known keys must be present and non-null. The options table fixes the key order, and the
 * index that selectName returns picks the matching branch in fromJson. So the table and the branch
 * numbers must stay in step. Three delegate adapters are built once from the supplied Moshi and
 * reused in both directions: one for decimals, one for strings and one for the font-style array.
 * fromJson first asks PatchProxy and returns its result when supported; otherwise it gathers
 * values into locals, checks each for absence, then constructs the object, while toJson writes the
 * same keys in table order.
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

class Edith2ConfiglistTitleFontJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ConfiglistTitleFont>() {
    /**
     * Positions here are what selectName returns, so "font_styles" is index 3 and lands in branch
     * 3; adding or reordering a key means renumbering the when branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "icon", "name", "font_styles", "source_package_url",
            "source_package_md5", "processor_type", "dynamic_source_package_url",
            "dynamic_source_package_md5", "text", "type")

    /**
     * One BigDecimal adapter serves id, processor_type and type, so those numbers keep their exact
     * decimal form instead of being narrowed to Int.
     */
    private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java,
        emptySet(), "id")

    /**
     * Reused for all seven string keys, not only icon.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "icon")

    /**
     * Decodes font_styles as a JSON array into an Array of Edith2ConfiglistFontStyles, handing
     * each element to whatever adapter Moshi resolves for that element type.
     */
    private val arrayOfEdith2ConfiglistFontStylesAdapter:
            JsonAdapter<Array<Edith2ConfiglistFontStyles>> =
        moshi.adapter(Types.arrayOf(Edith2ConfiglistFontStyles::class.java), emptySet(), "fontStyles")

    override fun fromJson(reader: JsonReader): Edith2ConfiglistTitleFont {
        // If PatchProxy reports the call as supported, its result replaces the whole parse below
        // and this method never reads from the reader.
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2ConfiglistTitleFontJsonAdapter::class.java, 38009)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2ConfiglistTitleFont
        }
        // Locals start as null so that, after the loop, null means the key never appeared; a key
        // that appears twice just overwrites the earlier value.
        reader.beginObject()
        var id: BigDecimal? = null
        var icon: String? = null
        var name: String? = null
        var fontStyles: Array<Edith2ConfiglistFontStyles>? = null
        var sourcePackageUrl: String? = null
        var sourcePackageMd5: String? = null
        var processorType: BigDecimal? = null
        var dynamicSourcePackageUrl: String? = null
        var dynamicSourcePackageMd5: String? = null
        var text: String? = null
        var type: BigDecimal? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = bigDecimalAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here with unexpectedNull, which is a
                    // different error from the missingProperty thrown after the loop when the key
                    // is absent altogether; every branch below follows the same pattern.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    icon = stringAdapter.fromJson(reader)
                    if (icon == null) {
                        throw Util.unexpectedNull("icon", "icon", reader)
                    }
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                3 -> {
                    fontStyles = arrayOfEdith2ConfiglistFontStylesAdapter.fromJson(reader)
                    if (fontStyles == null) {
                        throw Util.unexpectedNull("fontStyles", "font_styles", reader)
                    }
                }
                4 -> {
                    sourcePackageUrl = stringAdapter.fromJson(reader)
                    if (sourcePackageUrl == null) {
                        throw Util.unexpectedNull("sourcePackageUrl", "source_package_url", reader)
                    }
                }
                5 -> {
                    sourcePackageMd5 = stringAdapter.fromJson(reader)
                    if (sourcePackageMd5 == null) {
                        throw Util.unexpectedNull("sourcePackageMd5", "source_package_md5", reader)
                    }
                }
                6 -> {
                    processorType = bigDecimalAdapter.fromJson(reader)
                    if (processorType == null) {
                        throw Util.unexpectedNull("processorType", "processor_type", reader)
                    }
                }
                7 -> {
                    dynamicSourcePackageUrl = stringAdapter.fromJson(reader)
                    if (dynamicSourcePackageUrl == null) {
                        throw Util.unexpectedNull("dynamicSourcePackageUrl",
                            "dynamic_source_package_url", reader)
                    }
                }
                8 -> {
                    dynamicSourcePackageMd5 = stringAdapter.fromJson(reader)
                    if (dynamicSourcePackageMd5 == null) {
                        throw Util.unexpectedNull("dynamicSourcePackageMd5",
                            "dynamic_source_package_md5", reader)
                    }
                }
                9 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                10 -> {
                    type = bigDecimalAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
            }
        }
        // After endObject, each required key is checked in table order and the first absent one
        // raises missingProperty; for example, an object lacking only "text" fails at the text
        // check, naming both the property and its JSON key.
        reader.endObject()
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (icon == null) {
            throw Util.missingProperty("icon", "icon", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (fontStyles == null) {
            throw Util.missingProperty("fontStyles", "font_styles", reader)
        }
        if (sourcePackageUrl == null) {
            throw Util.missingProperty("sourcePackageUrl", "source_package_url", reader)
        }
        if (sourcePackageMd5 == null) {
            throw Util.missingProperty("sourcePackageMd5", "source_package_md5", reader)
        }
        if (processorType == null) {
            throw Util.missingProperty("processorType", "processor_type", reader)
        }
        if (dynamicSourcePackageUrl == null) {
            throw Util.missingProperty("dynamicSourcePackageUrl",
                "dynamic_source_package_url", reader)
        }
        if (dynamicSourcePackageMd5 == null) {
            throw Util.missingProperty("dynamicSourcePackageMd5",
                "dynamic_source_package_md5", reader)
        }
        if (text == null) {
            throw Util.missingProperty("text", "text", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        // The checks above smart-cast every local to non-null, so the constructor receives eleven
        // present values.
        return Edith2ConfiglistTitleFont(id, icon, name, fontStyles, sourcePackageUrl,
            sourcePackageMd5, processorType, dynamicSourcePackageUrl, dynamicSourcePackageMd5,
            text, type)
    }

    override fun toJson(writer: JsonWriter, value_: Edith2ConfiglistTitleFont?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, Edith2ConfiglistTitleFontJsonAdapter::class.java, 38011)) {
            return
        }
        // A null value is refused rather than written as JSON null; callers that want null output
        // must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, each name directly followed by
        // its value, because JsonWriter needs a name before each value inside an object.
        writer.beginObject()
        writer.name("id")
        bigDecimalAdapter.toJson(writer, value_.id)
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("font_styles")
        arrayOfEdith2ConfiglistFontStylesAdapter.toJson(writer, value_.fontStyles)
        writer.name("source_package_url")
        stringAdapter.toJson(writer, value_.sourcePackageUrl)
        writer.name("source_package_md5")
        stringAdapter.toJson(writer, value_.sourcePackageMd5)
        writer.name("processor_type")
        bigDecimalAdapter.toJson(writer, value_.processorType)
        writer.name("dynamic_source_package_url")
        stringAdapter.toJson(writer, value_.dynamicSourcePackageUrl)
        writer.name("dynamic_source_package_md5")
        stringAdapter.toJson(writer, value_.dynamicSourcePackageMd5)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("type")
        bigDecimalAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * The capacity 47 equals the length of the final text, "GeneratedJsonAdapter(" at 21
     * characters plus the 25-character class name plus ")", so the builder never grows.
     */
    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("Edith2ConfiglistTitleFont").append(')')
        }
    }
}
