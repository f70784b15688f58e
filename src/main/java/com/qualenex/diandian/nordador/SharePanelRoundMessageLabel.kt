/*
 * Formats one message as ClassName(messageType):id, the same label SharePanelRoundFormatter builds
 * for each message.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dots.message.DotsMessage

object SharePanelRoundMessageLabel : (DotsMessage) -> CharSequence {
    override fun invoke(message: DotsMessage): CharSequence {
        return "${message::class.simpleName}(${message.messageType}):${message.id}"
    }
}
