/*
 * Moshi adapter that maps a JSON string to TextStyle through TextStyle.from and writes it back as
 * the value's style field. A supported PatchProxy result overrides either direction.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.TextStyle
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class TextStyleAdapter {

    /**
     * Json转对象
     * @param type 待转换JSON字符串
     * @return 对应对象
     */
    @FromJson
    fun fromJson(type: String): TextStyle {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(type, this, TextStyleAdapter::class.java, 80137)
        if (proxyResult.isSupported) {
            return proxyResult.result as TextStyle
        }
        // This adapter adds no validation; TextStyle.from alone decides what any string maps to.
        return TextStyle.from(type)
    }

    /**
     * 对象转Json
     * @param style 需要转换的对象
     * @return Json字符串
     */
    @ToJson
    fun toJson(style: TextStyle): String {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(style, this, TextStyleAdapter::class.java, 80138)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return style.style
    }


}
