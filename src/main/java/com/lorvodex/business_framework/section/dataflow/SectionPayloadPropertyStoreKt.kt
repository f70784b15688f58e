/*
 * Defines a shared default equality rule: two nullable values count as equal when Kotlin's
 * null-safe == says so, unless the patch proxy returns a result first.
 */
package com.lorvodex.business_framework.section.dataflow

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.functions.Function2

val defaultEqualsRule: Function2<Any?, Any?, Boolean> = object : Function2<Any?, Any?, Boolean> {
    override fun invoke(p1: Any?, p2: Any?): Boolean {
        val proxyResult: PatchProxyResult = PatchProxy.proxy2Para(p1, p2, this, javaClass, 86051)
        if (proxyResult.isSupported) {
            return (proxyResult.result as Boolean)
        }
        return p2 == p1
    }
}
