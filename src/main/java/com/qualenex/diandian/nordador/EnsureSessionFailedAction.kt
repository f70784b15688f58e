/*
 * Handles a failed session check for an entity question: it logs a warning that the message was
 * dropped and passes false to the result callback.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.robust.PatchProxy

internal class EnsureSessionFailedAction(
    private val onResult: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, EnsureSessionFailedAction::class.java, 89384)) return
        log.w("NordaDorPageActivity", "sendEntityQuestion: ensureAtLatestSession failed, message dropped")
        onResult(false)
    }
}
