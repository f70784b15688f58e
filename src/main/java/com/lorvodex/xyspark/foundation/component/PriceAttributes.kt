/*
 * Turns a string-keyed attribute map into PriceAttributes, the text, style and behaviour options
 * of a price display. fromAttributes reads each key, converts text values to strings and fills
 * defaults for missing ones. It hands the style blocks to PriceStyleAttributes.parse and the list
 * and flag values to the asStringList, asMapList and asBooleanOrDefault helpers.
 */
package com.lorvodex.xyspark.foundation.component

import com.lorvodex.commercial.beehive.entities.Gravity
import com.lorvodex.commercial.beehive.entities.PriceTextItemType
import com.lorvodex.commercial.beehive.view.TradePriceBarView

/**
 * 封装价格组件的属性
 */
data class PriceAttributes(
    val priceSizeType: TradePriceBarView.PriceSizeType?,
    val gravity: Gravity,
    val prefixText: String,
    val symbolText: String,
    val priceText: String,
    val secretText: String,
    val secondarySymbolText: String,
    val secondaryText: String,
    val suffixText: String,
    val foreignPriceText: String,
    val tradePriceDowngradePartList: List<String>,
    val prefixStyle: PriceStyleAttributes?,
    val symbolStyle: PriceStyleAttributes?,
    val intPartStyle: PriceStyleAttributes?,
    val deciPartStyle: PriceStyleAttributes?,
    val secondaryStyle: PriceStyleAttributes?,
    val suffixStyle: PriceStyleAttributes?,
    val foreignStyle: PriceStyleAttributes?,
    val suffixTextMap: List<Map<String, Any>>,
    val enableAnimWithAlpha: Boolean,
    val scalable: Boolean
) {
    companion object {
        /**
         * Absent keys and null values fall back to defaults, so an empty map still gives a full
         * object: empty strings for most texts, "¥" for both symbols, START gravity, a null size
         * type and the default downgrade order.
         */
        fun fromAttributes(attributes: Map<String, Any?>): PriceAttributes {
            // Any non-null value is converted with toString, so a number 12 stored under a text
            // key becomes "12".
            val symbolText = attributes["symbol_text"]?.toString() ?: "¥"
            // price_size_type takes precedence, and type is read only when price_size_type is
            // absent or null.
            val typeValue = attributes["price_size_type"] ?: attributes["type"]
            val priceSizeType = typeValue?.toString()?.let { TradePriceBarView.PriceSizeType.fromRawValue(it) }
            // The START default applies when the key is missing or when the lookup chain yields
            // null.
            val gravity = attributes["gravity"]?.toString()?.let { Gravity.fromValue(it) } ?: Gravity.START
            val prefixText = attributes["prefix_text"]?.toString() ?: ""
            val priceText = attributes["price_text"]?.toString() ?: ""
            // The value under price_text_str is stored as secretText, not as priceText.
            val priceTextStr = attributes["price_text_str"]?.toString() ?: ""
            // This defaults to the symbol already resolved. A map with only symbol_text "$" gives
            // "$" for both symbols, and an empty map gives "¥" for both.
            val secondarySymbolText = attributes["secondary_symbol_text"]?.toString() ?: symbolText
            val secondaryText = attributes["secondary_text"]?.toString() ?: ""
            val suffixText = attributes["suffix_text"]?.toString() ?: ""
            val foreignPriceText = attributes["foreign_price_text"]?.toString() ?: ""
            val parts = attributes["trade_price_downgrade_part_list"].asStringList()
            // An empty parsed list selects the fixed order SUFFIX, SECONDARY, PREFIX, INT_PART,
            // while a non-empty list replaces that order entirely rather than merging with it.
            val downgradeList = if (parts.isEmpty()) {
                listOf(
                    PriceTextItemType.SUFFIX.type,
                    PriceTextItemType.SECONDARY.type,
                    PriceTextItemType.PREFIX.type,
                    PriceTextItemType.INT_PART.type
                )
            } else {
                parts
            }

            // Style keys follow a part_price_style pattern, except the foreign style, which is
            // read from foreign_amount_style; both flags fall back to false through
            // asBooleanOrDefault.
            return PriceAttributes(
                priceSizeType = priceSizeType,
                gravity = gravity,
                prefixText = prefixText,
                symbolText = symbolText,
                priceText = priceText,
                secretText = priceTextStr,
                secondarySymbolText = secondarySymbolText,
                secondaryText = secondaryText,
                suffixText = suffixText,
                foreignPriceText = foreignPriceText,
                tradePriceDowngradePartList = downgradeList,
                prefixStyle = PriceStyleAttributes.parse(attributes["prefix_price_style"]),
                symbolStyle = PriceStyleAttributes.parse(attributes["symbol_price_style"]),
                intPartStyle = PriceStyleAttributes.parse(attributes["int_part_price_style"]),
                deciPartStyle = PriceStyleAttributes.parse(attributes["deci_part_price_style"]),
                secondaryStyle = PriceStyleAttributes.parse(attributes["secondary_price_style"]),
                suffixStyle = PriceStyleAttributes.parse(attributes["suffix_price_style"]),
                foreignStyle = PriceStyleAttributes.parse(attributes["foreign_amount_style"]),
                suffixTextMap = attributes["suffix_text_map"].asMapList(),
                enableAnimWithAlpha = attributes["enable_anim_with_alpha"].asBooleanOrDefault(false),
                scalable = attributes["scalable"].asBooleanOrDefault(false)
            )
        }
    }
}
