/*
 * Turns a callback-style delete-chat response into a suspending result by resuming the wrapped
 * continuation. Calling the object as a function forwards to resumeWithResponse.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.lorvodex.dots.entities.history.DotsChatDeleteResponse
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResponseResumer(
    private val continuation: CancellableContinuation<DotsChatDeleteResponse>,
) : (DotsChatDeleteResponse) -> Unit {

    fun resumeWithResponse(response: DotsChatDeleteResponse) {
        if (
            PatchProxy.proxyVoid1Para(
                response,
                this,
                ResponseResumer::class.java,
                76572
            )
        ) {
            return
        }
        // Skips a continuation that was cancelled or already completed, because resuming it a
        // second time would throw.
        if (continuation.isActive) {
            continuation.resume(response)
        }
    }

    override fun invoke(value: DotsChatDeleteResponse) {
        this.resumeWithResponse(value)
    }
}
