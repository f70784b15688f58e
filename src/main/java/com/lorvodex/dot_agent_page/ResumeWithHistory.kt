/*
 * Success callback that resumes a suspended history request with the response it received.
 */
package com.lorvodex.dot_agent_page

import com.lorvodex.dots.entities.history.DotsHistoryResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class ResumeWithHistory(private val continuation: CancellableContinuation<DotsHistoryResponse?>) : (DotsHistoryResponse) -> Unit {
    override fun invoke(it: DotsHistoryResponse) {
        // Resuming an already resumed continuation throws, so a continuation that is cancelled or
        // completed is left alone.
        if (continuation.isActive) {
            continuation.resume(it)
        }
    }
}
