/*
 * Resumes the continuation with the received throwable only while it is active, because resuming a
 * continuation that has already completed throws IllegalStateException.
 */
package com.lorvodex.dots.host

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

private class RebekaDotsDataSourceModuleAwaitErrorHandler(private val continuation: CancellableContinuation<Any>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        if (continuation.isActive) {
            continuation.resumeWithException(it)
        }
    }
}
