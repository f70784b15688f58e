/*
 * Resumes a suspended fetch with the thrown error, so the awaiting coroutine receives it as an
 * exception.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.dots.network.entities.subscription.DotsSubscriptionResponse
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation

/**
 * Error handler used inside [fetchPage]. It resumes the continuation with failure.
 */
internal class FetchPageErrorHandler(
    private val continuation: CancellableContinuation<DotsSubscriptionResponse>
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        // Only an active continuation is resumed; one that was cancelled or already completed is
        // left alone.
        if (continuation.isActive) {
            continuation.resumeWith(Result.failure(throwable))
        }
    }
}
