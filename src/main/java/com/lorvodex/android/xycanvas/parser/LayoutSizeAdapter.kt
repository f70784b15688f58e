/*
 * Moshi adapter that parses a layout size string into a Dimension subtype, chosen by the string's
 * suffix or keyword, and writes it back as rawValue. Px, Percent and Pt are given the original
 * text as their raw value, so toJson returns the string they were parsed from.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.Auto
import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.data.Percent
import com.lorvodex.android.xycanvas.data.Pt
import com.lorvodex.android.xycanvas.data.Px
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LayoutSizeAdapter {

    /**
     * Json转对象
     * @param value 待转换JSON字符串
     * @return 对应对象
     */
    @FromJson
    fun fromJson(value: String): Dimension {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(value, this, LayoutSizeAdapter::class.java, 80120)
        if (proxyResult.isSupported) {
            return proxyResult.result as Dimension
        }
        var dimension: Dimension?
        dimension = when {
            value.endsWith("px") -> {
                Px(Dimension.replacePxToEmpty(value), value)
            }
            value.endsWith("%") -> {
                Percent(Dimension.replacePeToEmpty(value), value)
            }
            value.endsWith("pt") -> {
                Pt(Dimension.replacePtToEmpty(value), value)
            }
            value == "wrap_content" || value == "match_parent" || value == "auto" -> {
                //auto,match parent,wrap content
                Auto()
            }
            value.isBlank() -> {
                Auto()
            }
            else -> {
                // A bare number such as "16" has no unit, so it is converted with
                // Dimension.convertValueToPt and stored as Pt, keeping "16" as the raw text.
                val number = value.toFloatOrNull()
                if (number != null) {
                    val ptValue = Dimension.convertValueToPt(number)
                    Pt(ptValue, value)
                } else {
                    Auto()
                }
            }
        }
        return dimension
    }

    /**
     * 对象转Json
     * @param dimension 需要转换的对象
     * @return Json字符串
     */
    @ToJson
    fun toJson(dimension: Dimension): String {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(dimension, this, LayoutSizeAdapter::class.java, 80121)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return dimension.rawValue
    }
}
