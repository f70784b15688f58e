package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.dots.network.entities.subscription.DotsSubscriptionResponse
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation

/**
 * Response handler used inside [fetchPage]. It resumes the continuation with success result.
 */
internal class FetchPageResponseHandler(
    private val continuation: CancellableContinuation<DotsSubscriptionResponse>
) : (DotsSubscriptionResponse) -> Unit {

    override fun invoke(response: DotsSubscriptionResponse) {
        // Skips resuming once the continuation is cancelled or already resumed, because resuming a
        // second time would throw.
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(response))
        }
    }
}
