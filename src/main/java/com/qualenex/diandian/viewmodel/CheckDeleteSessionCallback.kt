package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.SessionDeleteCheckResponse

import kotlinx.coroutines.CoroutineScope

/**
 * Hands the delete check response to the callback when both are present.
 */
internal class CheckDeleteSessionCallback(
    val response: SessionDeleteCheckResponse?,
    val function: ((SessionDeleteCheckResponse) -> Unit)?
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // Returns null and calls nothing if either response or function is null; otherwise returns
        // Unit.
        return response?.let { function?.invoke(it) }
    }
}
