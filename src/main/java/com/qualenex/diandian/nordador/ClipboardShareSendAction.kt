/*
 * Sends a clipboard-share input message through the page activity's chat agent context and picks
 * the reply or no-reply path from the message's needReply flag. Nothing is sent or logged when the
 * patch hook handles the call or when the activity is finishing or destroyed.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.manager.sendMessageNoReply
import com.lorvodex.dots.manager.sendUserMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.robust.PatchProxy

internal class ClipboardShareSendAction(
    private val activity: NordaDorPageActivity,
    private val message: DotsInputMessage,
) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, ClipboardShareSendAction::class.java, 89699)) return
        if (activity.isFinishing || activity.isDestroyed) return
        if (message.needReply) {
            activity.getChatAgentContext().sendUserMessage(message)
        } else {
            activity.getChatAgentContext().sendMessageNoReply(message)
        }
        log.d("NordaDorPageActivity", "sendClipboardShareMessage: needReply=${message.needReply}, types=${message.getConcatenatedElementTypes()}")
    }
}
