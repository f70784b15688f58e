/*
 * Holds text styling properties that Moshi reads under snake_case keys, with empty strings, -1, 0f
 * and false used when a key is absent. A companion object defines one bit flag per property.
 * Top-level extension functions turn the raw strings into Android values: the ellipsis setting
 * into TextUtils.TruncateAt, and the alignment pair into a Gravity int.
 */
package com.lorvodex.android.xycanvas.data

import android.text.TextUtils.TruncateAt
import android.view.Gravity
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 字体属性
 */
@JsonClass(generateAdapter = true)
open class TextAttributes(
        /**
         * 文本内容
         */
        @Json(name = "text_content")
        var textContent: String = "",

        /**
         * 文本颜色
         */
        @Json(name = "text_color")
        var textColor: String = "",

        /**
         * 文本黑色模式颜色
         */
        @Json(name = "text_color_dark")
        var textColorDark: String = "",

        /**
         * 字体大小
         */
        @Json(name = "text_size")
        var textSize: Float = -1f,

        /**
         * 省略号
         */
        @Json(name = "ellip_size")
        var ellipSize: String? = null,

        /**
         * 最大行数
         */
        @Json(name = "max_lines")
        var maxLines: Int = -1,

        /**
         * 对齐方式
         */
        @Json(name = "alignment")
        var alignment: String? = null,

        /**
         * 竖直方向排版
         */
        @Json(name = "vertical_alignment")
        var verticalAlignment: String? = null,

        /**
         * 字体风格
         */
        @Json(name = "text_style")
        var textStyle: String? = null,

        /**
         * 字体粗细
         */
        @Json(name = "font_weight")
        var fontWeight: String? = null,

        /**
         * 文本高度
         */
        @Json(name = "line_height")
        var lineHeight: Int = -1,

        /**
         * 字体间距
         */
        @Json(name = "letter_spacing")
        var letterSpacing: Float = 0f,

        /**
         * 文本是否可复制
         */
        @Json(name = "text_copy_enable")
        var textCopyEnable: Boolean = false,

        /**
         * 文本扩展显示属性
        */
        @Json(name = "text_decoration")
        var textDecoration: String? = null,

        /**
         * 行间距
        */
        @Json(name = "line_spacing")
        var lineSpacing: Float = -1f ,

        /**
         * 字体类型
         */
        @Json(name = "font_family")
        var fontFamily: String? = null,

        /**
         * 自定义行高设置
         */
        @Json(name = "custom_line_height_on")
        var customLimeHeight: Boolean = false,

        /**
         * 动态字号
         */
        @Json(name = "font_dynamic")
        var fontDynamic: Boolean = false,

        /**
         * tokenType
         */
        @Json(name = "token_type")
        var tokenType: String? = ""

) : Attributes() {

    /**
     * Each mask is a distinct single bit from 0x01 up to 0x20000, so masks can be combined with or
     * and tested with and. For example, TEXT_SIZE_MASK or FONT_FAMILY_MASK gives 0x4008. Bit
     * values do not follow constructor order: MAX_LINES_MASK is 0x8000 although maxLines is the
     * sixth property.
     */
    companion object {
        const val TEXT_CONTENT_MASK = 0x01
        const val TEXT_COLOR_MASK = 0x02
        const val TEXT_COLOR_DARK_MASK = 0x04
        const val TEXT_SIZE_MASK = 0x08
        const val ELLIP_SIZE_MASK = 0x10
        const val ALIGNMENT_MASK = 0x20
        const val VERTICAL_ALIGNMENT_MASK = 0x40
        const val TEXT_STYLE_MASK = 0x80
        const val FONT_WEIGHT_MASK = 0x100
        const val LINE_HEIGHT_MASK = 0x200
        const val LETTER_SPACING_MASK = 0x400
        const val TEXT_COPY_ENABLE_MASK = 0x800
        const val TEXT_DECORATION_MASK = 0x1000
        const val LINE_SPACING_MASK = 0x2000
        const val FONT_FAMILY_MASK = 0x4000
        const val MAX_LINES_MASK = 0x8000
        const val CUSTOM_LINE_HEIGHT_ON_MASK = 0x10000
        const val TOKEN_TYPE_MASK = 0x20000
    }
}

/**
 * Matching is exact and case-sensitive, so "End", an empty string or a null ellipSize all yield
 * null rather than a TruncateAt value.
 */
fun TextAttributes.getEllipSize() = when (ellipSize) {
        "start" -> TruncateAt.START
        "middle" -> TruncateAt.MIDDLE
        "end" -> TruncateAt.END
        else -> null
    }

/**
 * 水平对齐方式未知时返回默认的 START | CENTER_VERTICAL，不叠加垂直对齐
 */
fun TextAttributes.getTextGravity(): Int {
        // Returned unchanged when alignment is null or not one of "left", "center" or "right", so
        // verticalAlignment has no effect in that case.
        var gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Also the fallback when verticalAlignment is null or unrecognized.
        var verticalGravity = Gravity.CENTER_VERTICAL

        when (verticalAlignment) {
            "top" -> verticalGravity = Gravity.TOP
            "center" -> verticalGravity = Gravity.CENTER_VERTICAL
            "bottom" -> verticalGravity = Gravity.BOTTOM
        }
        // Horizontal and vertical flags occupy separate bit groups in Gravity, so or-ing them
        // keeps both. For example, alignment "right" with verticalAlignment "top" returns
        // Gravity.END or Gravity.TOP, and "center" with a null vertical value returns
        // CENTER_HORIZONTAL or CENTER_VERTICAL.
        when (alignment) {
            "left" -> gravity = Gravity.START or verticalGravity
            "center" -> gravity = Gravity.CENTER_HORIZONTAL or verticalGravity
            "right" -> gravity = Gravity.END or verticalGravity
        }

        return gravity
    }

/**
 * Passes the raw, possibly null textDecoration string straight to TextDecoration.from, which does
 * the conversion.
 */
fun TextAttributes.getTextDecoration() = TextDecoration.from(textDecoration)
