/*
 * Adapts an optional no-argument callback into a suspend function that takes a coroutine scope.
 */
package com.qualenex.diandian.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the given action, if any.
 */
internal class CheckDeleteSessionAction1(
        val function: (() -> Unit)?
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // The scope is unused, and a missing callback gives null.
        return function?.invoke()
    }
}
