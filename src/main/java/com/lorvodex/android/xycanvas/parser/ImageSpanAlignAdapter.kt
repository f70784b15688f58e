/*
 * Moshi adapter that maps a JSON string to ImageSpanAlign through ImageSpanAlign.from. As in the
 * other adapters here, each method returns PatchProxy's result when it reports the call as
 * supported, and otherwise runs its own body.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.ImageSpanAlign
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class ImageSpanAlignAdapter {
    /**
     * Json转对象
     * @param type 待转换JSON字符串
     * @return 对应对象
     */
    @FromJson
    fun fromJson(type: String): ImageSpanAlign {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(type, this, ImageSpanAlignAdapter::class.java, 80117)
        if (proxyResult.isSupported) {
            return proxyResult.result as ImageSpanAlign
        }
        // This adapter does no checks of its own; ImageSpanAlign.from alone decides what any
        // string, including an unknown one, becomes.
        return ImageSpanAlign.from(type)
    }

    /**
     * 对象转Json
     * @param style 需要转换的对象
     * @return Json字符串
     */
    @ToJson
    fun toJson(style: ImageSpanAlign): String {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(style, this, ImageSpanAlignAdapter::class.java, 80118)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return ""
    }
}
