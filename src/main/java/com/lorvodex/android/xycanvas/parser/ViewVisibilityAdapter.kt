/*
 * Moshi adapter that converts a JSON string to ViewVisibility with ViewVisibility.from and back to
 * its value field. It returns PatchProxy's result instead whenever PatchProxy reports the call as
 * supported.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.ViewVisibility
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class ViewVisibilityAdapter {

    /**
     * Json转对象
     * @param value 待转换JSON字符串
     * @return 对应对象
     */
    @FromJson
    fun fromJson(value: String): ViewVisibility {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(value, this, ViewVisibilityAdapter::class.java, 80140)
        if (proxyResult.isSupported) {
            return proxyResult.result as ViewVisibility
        }
        // No check is made on the string here; ViewVisibility.from alone decides what it maps to.
        return ViewVisibility.from(value)
    }

    /**
     * 对象转Json
     * @param viewVisibility 需要转换的对象
     * @return Json字符串
     */
    @ToJson
    fun toJson(viewVisibility: ViewVisibility): String {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(viewVisibility, this, ViewVisibilityAdapter::class.java, 80141)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return viewVisibility.value
    }
}
