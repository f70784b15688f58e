/*
 * Turns a loosely typed config value into a PriceStyleAttributes record. parse finds a
 * string-keyed map, either directly or as the first element of a list, and reads each field by its
 * snake_case key.
 */
package com.lorvodex.xyspark.foundation.component

/**
 * 价格样式属性
 *
 * 用于解析和存储配置中的价格样式。
 */
data class PriceStyleAttributes(
    val textColor: String?,
    val textColorDark: String?,
    val textSize: Float?,
    val lineHeight: Float?,
    val textStyle: String?,
    val textWeight: String?,
    val tokenName: String?,
    val alignment: String?,
    /**
     * 价格起始边距。
     */
    val marginStart: Float?,
    /**
     * 垂直偏移量。
     */
    val offsetY: Float?,
    val decoration: String?,
    /**
     * 安全边距。
     */
    val safeMargin: Float?,
    val isOnRightSide: Boolean?
) {
    companion object {
        // 既接受 Map，也接受列表（取第一个元素作为 Map）
        fun parse(raw: Any?): PriceStyleAttributes? {
            // A direct map is tried first; the list is tried only if that fails. If neither gives
            // a map, parse returns null instead of an all-null record.
            val map = raw.asStringMap() ?: ((raw as? List<*>)?.firstOrNull().asStringMap() ?: return null)
            // Missing keys leave their fields null. Text fields use toString, so a number 12
            // becomes "12". is_on_right_side stays null only when the key is absent; a present
            // value is converted with false as the default.
            return PriceStyleAttributes(
                textColor = map["text_color"]?.toString(),
                textColorDark = map["text_color_dark"]?.toString(),
                textSize = map["text_size"].asFloat(),
                lineHeight = map["line_height"].asFloat(),
                textStyle = map["text_style"]?.toString(),
                textWeight = map["text_weight"]?.toString(),
                tokenName = map["token_name"]?.toString(),
                alignment = map["alignment"]?.toString(),
                marginStart = map["margin_start"].asFloat(),
                offsetY = map["offset_y"].asFloat(),
                decoration = map["decoration"]?.toString(),
                safeMargin = map["safe_margin"].asFloat(),
                isOnRightSide = map["is_on_right_side"]?.let { it.asBooleanOrDefault(false) }
            )
        }
    }
}
