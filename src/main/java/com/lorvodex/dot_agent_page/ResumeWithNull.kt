/*
 * Failure callback that logs the error message and resumes the pending history request with null.
 * The awaiting caller then gets no response instead of an exception.
 */
package com.lorvodex.dot_agent_page

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.entities.history.DotsHistoryResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class ResumeWithNull(private val continuation: CancellableContinuation<DotsHistoryResponse?>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        log.e("DotsPageSupervisor", "refreshExternalShareCard: history request failed, msg=${throwable.message}")
        // This uses the same isActive guard as ResumeWithHistory, so whichever callback runs
        // second is skipped.
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }
}
