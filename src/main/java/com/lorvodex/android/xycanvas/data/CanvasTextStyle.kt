/*
 * Describes one styled text piece read from JSON: each constructor property maps to a snake_case
 * JSON key, and every property except type has a default used when its key is absent.
 * hasModifyOffsetY reports whether gravity or offsetY asks for a vertical shift.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@JsonClass(generateAdapter = true)
open class CanvasTextStyle(
    @Json(name = "type")
    val type: String,
    @Json(name = "content")
    val content: String = "",
    @Json(name = "text_color")
    val foregroundColor: String = "",
    @Json(name = "text_color_dark")
    val foregroundColorDark: String = "",
    @Json(name = "background_color")
    val backgroundColor: String = "",
    @Json(name = "line_style")
    val lineStyle: String = "",

    @Json(name = "text_style")
    val textStyle: TextStyle = TextStyle.NORMAL,

    @property:Json(name = "font_weight")
    var fontWeight: TextStyle? = null,

    @property:Json(name = "font_family")
    var fontFamily: FontFamily? = null,

    @Json(name = "text_size")
    val textSize: Float? = null,

    @Json(name = "gravity")
    val gravity: SpanGravity? = null,

    @Json(name = "offset_y")
    val offsetY: Float? = null,

    @Json(name = "visibility")
    val visibility: ViewVisibility = ViewVisibility.VISIBLE,
) : SpanStyle() {
    /**
     * 对齐方式非空且不是 BOTTOM，或设置了非零的 y 轴偏移时返回 true
     */
    fun hasModifyOffsetY(): Boolean {
        // When the proxy call reports isSupported, its result is returned and the check below is
        // skipped.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, CanvasTextStyle::class.java, 58754)
        if (result.isSupported) {
            return (result.result as Boolean)
        }
        // Example: gravity BOTTOM with offsetY 2f gives true; gravity null with offsetY 0f gives
        // false.
        return (gravity != null && gravity != SpanGravity.BOTTOM) || (offsetY != null && offsetY != 0f)
    }
}
