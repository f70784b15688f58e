/*
 * Moshi adapter that converts a JSON string to SpanGravity with SpanGravity.ofValue and writes it
 * back as the value's v field. PatchProxy's result takes precedence whenever it reports the call
 * as supported.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.SpanGravity
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class SpanGravityAdapter {

    /**
     * Json转对象
     * @param gravityStr 待转换JSON字符串
     * @return 对应对象
     */
    @FromJson
    fun fromJson(gravityStr: String): SpanGravity {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(gravityStr, this, SpanGravityAdapter::class.java, 80126)
        if (proxyResult.isSupported) {
            return proxyResult.result as SpanGravity
        }
        // SpanGravity.ofValue alone decides how an unknown string is handled.
        return SpanGravity.ofValue(gravityStr)
    }

    /**
     * 对象转Json
     * @param gravity 需要转换的对象
     * @return Json字符串
     */
    @ToJson
    fun toJson(gravity: SpanGravity): String {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(gravity, this, SpanGravityAdapter::class.java, 80127)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return gravity.v
    }
}
