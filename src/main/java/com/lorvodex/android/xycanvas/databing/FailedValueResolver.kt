/*
 * Implements ValueResolver for the case with no data source: every resolve method ignores its
 * reference and returns a ResolveFailed failure that wraps the same shared exception.
 */
package com.lorvodex.android.xycanvas.databing

import com.lorvodex.android.xycanvas.utils.ResolveResult

/**
 * 解析失败的时候，返回的解析结果
 */
object FailedValueResolver : ValueResolver {
    // 解析失败的异常
    private val exception = IllegalStateException("data source was null")

    /**
     * Callers get a Failure rather than a thrown exception. The exception object is created once
     * and shared by every call and result type, so its stack trace points at object
     * initialisation, not at the failing call.
     */
    override fun resolveInt(reference: String): ResolveResult<Int> = ResolveResult.Failure.ResolveFailed(exception)

    override fun resolveLong(reference: String): ResolveResult<Long> =
            ResolveResult.Failure.ResolveFailed(exception)

    override fun resolveDouble(reference: String): ResolveResult<Double> = ResolveResult.Failure.ResolveFailed(exception)

    override fun resolveFloat(reference: String): ResolveResult<Float> = ResolveResult.Failure.ResolveFailed(exception)

    override fun resolveBoolean(reference: String): ResolveResult<Boolean> = ResolveResult.Failure.ResolveFailed(exception)

    override fun resolveString(reference: String): ResolveResult<String> =
            ResolveResult.Failure.ResolveFailed(exception)

    override fun resolveArray(reference: String): ResolveResult<List<*>> = ResolveResult.Failure.ResolveFailed(exception)

    override fun resolveMap(reference: String): ResolveResult<Map<String, *>> =
            ResolveResult.Failure.ResolveFailed(exception)

    override fun resolveAny(reference: String): ResolveResult<Any> = ResolveResult.Failure.ResolveFailed(exception)
}
