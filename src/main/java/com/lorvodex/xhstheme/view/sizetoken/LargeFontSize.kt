/*
 * Holds the global large-font state: the enabled switch, the user's scale level and a directly
 * assigned display table. It maps slash-path tokens to Int sizes by walking JSON tables. The
 * uncapped lookup uses largeDisplayToken. The capped lookup indexes displayTokens by the lower of
 * the user level and the gear limit. Style requests are passed to FontTokenMapper, which calls
 * back here for each size value.
 */
package com.lorvodex.xhstheme.view.sizetoken

import com.lorvodex.xhstheme.view.sizetoken.token.extraLargeDisplayTokens
import com.lorvodex.xhstheme.view.sizetoken.token.extraLargeScaleTokens
import com.lorvodex.xhstheme.view.sizetoken.token.largeDisplayTokens
import com.lorvodex.xhstheme.view.sizetoken.token.largeScaleTokens
import com.lorvodex.xhstheme.view.sizetoken.token.mediumDisplayTokens
import com.lorvodex.xhstheme.view.sizetoken.token.mediumScaleTokens
import com.lorvodex.xhstheme.view.sizetoken.token.smallDisplayTokens
import com.lorvodex.xhstheme.view.sizetoken.token.smallScaleTokens
import com.lorvodex.xhstheme.view.texttoken.util.TextStyle2
import org.json.JSONObject

internal object LargeFontSize {


    fun getLargeFontValue(token: String): Int? {
        if (!isEnabled()) {
            return null
        }
        return try {
            // Returns null until largeDisplayToken has been assigned.
            var current: JSONObject = largeDisplayToken ?: return null
            for (key in token.split("/")) {
                val next = current.optJSONObject(key)
                if (next == null) {
                    // -1 marks a missing key, so a stored value of -1 also reads as missing and
                    // returns null.
                    return current.optInt(key, -1).takeIf { it != -1 }
                } else {
                    current = next
                }
            }
            // A path that ends on an object rather than a number returns null.
            return null
        } catch (e: Throwable) {
            null
        }
    }

    fun getLargeFontValueCapped(token: String, maxGear: SizeGear): Int? {
        if (!isEnabled()) {
            return null
        }
        return try {
            val level = fontScaleLevel ?: return null
            // Example: with user level 3 and maxGear XL (value 1), the capped level is 1, so
            // mediumDisplayTokens is used.
            val cappedLevel = minOf(level, maxGear.value)
            // getOrNull turns a level outside 0..3, such as a negative level, into null instead of
            // throwing.
            var current: JSONObject = displayTokens.getOrNull(cappedLevel) ?: return null
            for (key in token.split("/")) {
                val next = current.optJSONObject(key)
                if (next == null) {
                    return current.optInt(key, -1).takeIf { it != -1 }
                } else {
                    current = next
                }
            }
            null
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 全局获取字体样式
     * 
     * @param token textToken 中的 fontToken 路径
     * @return 字体样式，未启用大字号时返回 null
     */
    fun getTextStyle(token: String): TextStyle2? = FontTokenMapper.getTextStyle(token)

    /**
     * 全局获取字体样式（带 GEAR 上限）
     * 当用户选择的档位高于 maxGear 时，使用 maxGear 对应的尺寸
     * 
     * @param token textToken 中的 fontToken 路径
     * @param maxGear 最大允许的档位（如 SizeGear.XL）
     * @return 字体样式，未启用大字号或未设置档位时返回 null
     */
    fun getTextStyleCapped(token: String, maxGear: SizeGear): TextStyle2? {
        if (!isEnabled()) {
            return null
        }
        val level = fontScaleLevel ?: return null
        val cappedLevel = minOf(level, maxGear.value)
        // A capped level that matches no gear, for example -1, falls back to DEFAULT. The gear
        // passed on is capped again against fontScaleLevel downstream, which gives the same level.
        val cappedGear = SizeGear.fromValue(cappedLevel) ?: SizeGear.DEFAULT
        return FontTokenMapper.getTextStyleForGear(token, cappedGear)
    }

    /**
     * 是否启用自定义大字号
     */
    var enabled: Boolean = false

    /**
     * 是否启用大字号
     */
    fun isEnabled() = enabled

    var largeDisplayToken : JSONObject? = null

    /**
     * The array index equals SizeGear.value, so the order of the entries must match the gear
     * values.
     */
    private val displayTokens = arrayOf(
        smallDisplayTokens,    // level 0: DEFAULT
        mediumDisplayTokens,   // level 1: XL
        largeDisplayTokens,    // level 2: XXL
        extraLargeDisplayTokens // level 3: XXXL
    )

    private val displayTokensByLocale = mapOf(
        "zh" to displayTokens,
        "en" to arrayOf(
            smallScaleTokens,
            mediumScaleTokens,
            largeScaleTokens,
            extraLargeScaleTokens
        )
    )

    /**
     * 字体缩放档位，取值对应 SizeGear 的 value
     * - null: 未设置
     */
    var fontScaleLevel: Int? = null
}
