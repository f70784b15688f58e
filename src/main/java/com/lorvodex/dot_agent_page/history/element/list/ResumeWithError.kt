/*
 * Failure counterpart of ResponseResumer: when invoked, it resumes the waiting delete-chat
 * continuation with the throwable, so the suspended caller sees that throwable thrown.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.lorvodex.dots.entities.history.DotsChatDeleteResponse
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class ResumeWithError(
    private val continuation: CancellableContinuation<DotsChatDeleteResponse>,
) : (Throwable) -> Unit {

    override fun invoke(err: Throwable) {
        if (PatchProxy.proxyVoid1Para(err, this, ResumeWithError::class.java, 76825)) {
            return
        }
        // Only an active continuation is resumed, which leaves a cancelled or already finished one
        // alone.
        if (continuation.isActive) {
            continuation.resumeWithException(err)
        }
    }
}
