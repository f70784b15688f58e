/*
 * Converts Edith2ConfiglistTitleFonts to and from JSON objects with Moshi, mapping the seventeen
 * snake_case keys in options to its properties. fromJson walks the object once. It reads each
 * known key through a per-type adapter and clears that key's bit in a 32-bit mask. It then builds
 * the object through a cached reflective constructor that takes the mask, so keys that never
 * appeared keep their constructor defaults. toJson writes the same keys in the same order, and
 * both methods first ask PatchProxy for a replacement result and return it when one is supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class Edith2ConfiglistTitleFontsJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ConfiglistTitleFonts>() {

    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistTitleFonts>? = null

    /**
     * Key order here defines the indices selectName returns, which fromJson maps to fields and to
     * mask bits (index n clears bit n), so reordering keys means changing both the when branches
     * and the masks.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "real_id", "name", "icon", "md5", "font_styles", "source_package_url",
                "source_package_md5", "processor_type", "type", "text_package", "dynamic_source_package_url",
                "dynamic_source_package_md5", "text", "support_smart_color_type", "default_color", "topics")

    /**
     * Uses the boxed Integer type so a JSON null can be read as null; shared by id, realId,
     * processorType and type.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    /**
     * Shared by all eleven String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Reads and writes font_styles as a JSON array mapped to a typed Java array, delegating each
     * element to Moshi's adapter for Edith2ConfiglistFontStyles.
     */
    private val nullableArrayOfEdith2ConfiglistFontStylesAdapter:
            JsonAdapter<Array<Edith2ConfiglistFontStyles>?> = moshi.adapter(Types.arrayOf(Edith2ConfiglistFontStyles::class.java),
            emptySet(), "fontStyles")

    private val nullableArrayOfEdith2ConfiglistTopicAdapter:
            JsonAdapter<Array<Edith2ConfiglistTopic>?> = moshi.adapter(Types.arrayOf(Edith2ConfiglistTopic::class.java)
    , emptySet(), "topics")

    override fun fromJson(reader: JsonReader): Edith2ConfiglistTitleFonts {
        // When PatchProxy reports a supported result, that object is returned as is and none of
        // the parsing below runs.
        val patchProxyResult = PatchProxy.proxy1Para(reader,this, Edith2ConfiglistTitleFontsJsonAdapter::class.java,  38101)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2ConfiglistTitleFonts
        }
        // Starts with all 32 bits set, meaning every constructor argument takes its default; each
        // key read clears its own bit. For example, reading only id (bit 0) and name (bit 2)
        // leaves 0xFFFFFFFA, which is -6.
        var mask0 = -1
        reader.beginObject()
        var id: Int? = null
        var realId: Int? = null
        var name: String? = null
        var icon: String? = null
        var md5: String? = null
        var fontStyles: Array<Edith2ConfiglistFontStyles>? = null
        var sourcePackageUrl: String? = null
        var sourcePackageMd5: String? = null
        var processorType: Int? = null
        var type: Int? = null
        var textPackage: String? = null
        var dynamicSourcePackageUrl: String? = null
        var dynamicSourcePackageMd5: String? = null
        var text: String? = null
        var supportSmartColorType: String? = null
        var defaultColor: String? = null
        var topics: Array<Edith2ConfiglistTopic>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown key, so both the name and
                    // its value must be skipped to keep the reader on the next member.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so null reaches the constructor
                    // instead of the default; only a missing key keeps the default.
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    realId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    md5 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    fontStyles = nullableArrayOfEdith2ConfiglistFontStylesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    sourcePackageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    sourcePackageMd5 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    processorType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    type = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    textPackage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    dynamicSourcePackageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    dynamicSourcePackageMd5 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    supportSmartColorType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    defaultColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    topics = nullableArrayOfEdith2ConfiglistTopicAdapter.fromJson(reader)
                    // Bit 16 is the highest bit used, one bit per key from 0 to 16.
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
            }
        }
        reader.endObject()
        // Looks up the constructor taking the seventeen properties in declaration order, then an
        // Int mask and the default-constructor marker; if these types do not match the class
        // exactly, getDeclaredConstructor throws NoSuchMethodException.
        val constructorRef = this.constructorRef ?:
        Edith2ConfiglistTitleFonts::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
                Array<Edith2ConfiglistFontStyles>::class.java, String::class.java, String::class.java,
                Int::class.javaObjectType,  Int::class.javaObjectType, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Array<Edith2ConfiglistTopic>::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
        // Passes the mask so the constructor substitutes defaults for arguments whose bits are
        // still set, and null for the marker parameter.
        return constructorRef.newInstance(id, realId, name, icon, md5, fontStyles, sourcePackageUrl,
                sourcePackageMd5, processorType, type, textPackage, dynamicSourcePackageUrl, dynamicSourcePackageMd5,
                text, supportSmartColorType, defaultColor, topics, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistTitleFonts?) {
        if (PatchProxy.proxyVoid2Para(writer,value,this, Edith2ConfiglistTitleFontsJsonAdapter::class.java,  38120)) {
            return
        }
        // Rejects a null value instead of writing JSON null, so callers holding a nullable value
        // must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all seventeen keys in options order; null properties go through the nullable
        // adapters, so whether they appear as null or are dropped depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("real_id")
        nullableIntAdapter.toJson(writer, value.realId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("md5")
        nullableStringAdapter.toJson(writer, value.md5)
        writer.name("font_styles")
        nullableArrayOfEdith2ConfiglistFontStylesAdapter.toJson(writer, value.fontStyles)
        writer.name("source_package_url")
        nullableStringAdapter.toJson(writer, value.sourcePackageUrl)
        writer.name("source_package_md5")
        nullableStringAdapter.toJson(writer, value.sourcePackageMd5)
        writer.name("processor_type")
        nullableIntAdapter.toJson(writer, value.processorType)
        writer.name("type")
        nullableIntAdapter.toJson(writer, value.type)
        writer.name("text_package")
        nullableStringAdapter.toJson(writer, value.textPackage)
        writer.name("dynamic_source_package_url")
        nullableStringAdapter.toJson(writer, value.dynamicSourcePackageUrl)
        writer.name("dynamic_source_package_md5")
        nullableStringAdapter.toJson(writer, value.dynamicSourcePackageMd5)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("support_smart_color_type")
        nullableStringAdapter.toJson(writer, value.supportSmartColorType)
        writer.name("default_color")
        nullableStringAdapter.toJson(writer, value.defaultColor)
        writer.name("topics")
        nullableArrayOfEdith2ConfiglistTopicAdapter.toJson(writer, value.topics)
        writer.endObject()
    }

    /**
     * The capacity 48 is exactly the length of the resulting text,
     * GeneratedJsonAdapter(Edith2ConfiglistTitleFonts).
     */
    override fun toString(): String  = StringBuilder(48).apply {
        append("GeneratedJsonAdapter(").append("Edith2ConfiglistTitleFonts").append(')')
    }.toString()
}
