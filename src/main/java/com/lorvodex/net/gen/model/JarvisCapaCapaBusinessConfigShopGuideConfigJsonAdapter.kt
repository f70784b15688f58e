/*
 * Converts the shop guide setting between a JSON object and
 * JarvisCapaCapaBusinessConfigShopGuideConfig using Moshi. Reading walks the object's names and
 * matches each one against a fixed option table by index. It then hands the value to a typed
 * adapter. Writing emits all three names in one fixed order. The order of the option list and the
 * index branches in fromJson must stay in step.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.math.BigDecimal

class JarvisCapaCapaBusinessConfigShopGuideConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JarvisCapaCapaBusinessConfigShopGuideConfig>() {
    /**
     * A name's position in this list is the index selectName returns, so shop_guide maps to 0,
     * shop_guide_title to 1 and shop_guide_link to 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("shop_guide", "shop_guide_title",
        "shop_guide_link")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
        moshi.adapter(BigDecimal::class.java, emptySet(), "shopGuide")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "shopGuideTitle")

    override fun fromJson(reader: JsonReader): JarvisCapaCapaBusinessConfigShopGuideConfig {
        var shopGuide: BigDecimal? = null
        var shopGuideTitle: String? = null
        var shopGuideLink: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a name appears twice, the later value overwrites the earlier one.
                0 -> shopGuide = nullableBigDecimalAdapter.fromJson(reader)
                1 -> shopGuideTitle = nullableStringAdapter.fromJson(reader)
                2 -> shopGuideLink = nullableStringAdapter.fromJson(reader)
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // The value must be skipped as well as the name, so that the reader lands on the
                  // next name; skipping only the name would leave the value to be misread as a
                  // name.
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        return JarvisCapaCapaBusinessConfigShopGuideConfig(
            shopGuide = shopGuide,
            shopGuideTitle = shopGuideTitle,
            shopGuideLink = shopGuideLink
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaCapaBusinessConfigShopGuideConfig?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shop_guide")
        nullableBigDecimalAdapter.toJson(writer, value.shopGuide)
        writer.name("shop_guide_title")
        nullableStringAdapter.toJson(writer, value.shopGuideTitle)
        writer.name("shop_guide_link")
        nullableStringAdapter.toJson(writer, value.shopGuideLink)
        writer.endObject()
    }

    /**
     * Capacity 65 is the exact length of the text: 21 for the prefix, 43 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(65) {
        append("GeneratedJsonAdapter(").append("JarvisCapaCapaBusinessConfigShopGuideConfig").append(')') }
}
