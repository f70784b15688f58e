/*
 * Declares typed lookups of a value by a reference string, and each lookup reports success or
 * failure through ResolveResult. A nested Factory builds a resolver around a given root value.
 */
package com.lorvodex.android.xycanvas.databing

import com.lorvodex.android.xycanvas.utils.ResolveResult

interface ValueResolver {
    fun resolveBoolean(reference: String): ResolveResult<Boolean>
    fun resolveDouble(reference: String): ResolveResult<Double>
    fun resolveFloat(reference: String): ResolveResult<Float>
    fun resolveInt(reference: String): ResolveResult<Int>
    fun resolveLong(reference: String): ResolveResult<Long>
    fun resolveString(reference: String): ResolveResult<String>
    fun resolveAny(reference: String): ResolveResult<Any>
    fun resolveArray(reference: String): ResolveResult<List<*>>
    fun resolveMap(reference: String): ResolveResult<Map<String, *>>

    interface Factory {
        fun create(value: Any?): ValueResolver
    }
}
