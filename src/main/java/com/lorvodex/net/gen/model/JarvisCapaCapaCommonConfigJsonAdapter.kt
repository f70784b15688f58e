/*
 * Converts the common configuration between a JSON object and JarvisCapaCapaCommonConfig using
 * Moshi. fromJson reads names in any order and routes each one by its option index to a typed
 * adapter. It builds the data class once the object ends. toJson writes all six names in a fixed
 * order. The nested extra_authority object is read and written by whatever adapter Moshi supplies
 * for JarvisCapaExtraAuthority.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class JarvisCapaCapaCommonConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JarvisCapaCapaCommonConfig>() {
    /**
     * Positions 0 to 5 here are the indexes matched in fromJson, so reordering this list without
     * changing the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title_tips", "desc_tips",
        "is_reocord_tag", "default_filter", "extra_authority", "title_type")

    /**
     * One string adapter serves title_tips, desc_tips and default_filter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "titleTips")

    /**
     * javaObjectType requests the boxed Boolean, so the field can hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isReocordTag")

    /**
     * This adapter is looked up once, when the enclosing adapter is built. Moshi throws at that
     * point if it cannot produce an adapter for JarvisCapaExtraAuthority.
     */
    private val nullableJarvisCapaExtraAuthorityAdapter: JsonAdapter<JarvisCapaExtraAuthority?> =
        moshi.adapter(JarvisCapaExtraAuthority::class.java, emptySet(), "extraAuthority")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "titleType")

    override fun fromJson(reader: JsonReader): JarvisCapaCapaCommonConfig {
        var titleTips: String? = null
        var descTips: String? = null
        var isReocordTag: Boolean? = null
        var defaultFilter: String? = null
        var extraAuthority: JarvisCapaExtraAuthority? = null
        var titleType: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> titleTips = nullableStringAdapter.fromJson(reader)
                1 -> descTips = nullableStringAdapter.fromJson(reader)
                2 -> isReocordTag = nullableBooleanAdapter.fromJson(reader)
                3 -> defaultFilter = nullableStringAdapter.fromJson(reader)
                // The nested adapter consumes the whole extra_authority value before the loop
                // moves on to the next name.
                4 -> extraAuthority = nullableJarvisCapaExtraAuthorityAdapter.fromJson(reader)
                5 -> titleType = nullableIntAdapter.fromJson(reader)
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys missing from the input leave their fields null; for example, an object holding only
        // title_type set to 3 gives a config whose other five fields are null.
        return JarvisCapaCapaCommonConfig(
            titleTips = titleTips,
            descTips = descTips,
            isReocordTag = isReocordTag,
            defaultFilter = defaultFilter,
            extraAuthority = extraAuthority,
            titleType = titleType
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaCapaCommonConfig?) {
        // Only the top-level value must be non-null. Each nullable field is still handed to its
        // adapter, even when it is null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title_tips")
        nullableStringAdapter.toJson(writer, value.titleTips)
        writer.name("desc_tips")
        nullableStringAdapter.toJson(writer, value.descTips)
        writer.name("is_reocord_tag")
        nullableBooleanAdapter.toJson(writer, value.isReocordTag)
        writer.name("default_filter")
        nullableStringAdapter.toJson(writer, value.defaultFilter)
        writer.name("extra_authority")
        nullableJarvisCapaExtraAuthorityAdapter.toJson(writer, value.extraAuthority)
        writer.name("title_type")
        nullableIntAdapter.toJson(writer, value.titleType)
        writer.endObject()
    }

    /**
     * Capacity 48 matches the text length: 21 for the prefix, 26 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("JarvisCapaCapaCommonConfig").append(')') }
}
