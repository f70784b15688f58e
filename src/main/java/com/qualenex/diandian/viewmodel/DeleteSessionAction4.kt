/*
 * Adapts an optional callback into a suspend function of a coroutine scope.
 */
package com.qualenex.diandian.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the given action, if any.
 */
internal class DeleteSessionAction4(
    private val function: (() -> Unit)?
) :
    suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // The scope is ignored, and a missing callback returns null without running anything.
        return function?.invoke()
    }
}
