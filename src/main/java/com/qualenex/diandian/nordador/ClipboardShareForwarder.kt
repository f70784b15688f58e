/*
 * Passes each DotsInputMessage it receives straight to the activity's sendClipboardShareMessage,
 * adding no checks of its own.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dots.message.DotsInputMessage

class ClipboardShareForwarder(
    private val activity: NordaDorPageActivity
) : (DotsInputMessage) -> Unit {
    override fun invoke(message: DotsInputMessage) {
        activity.sendClipboardShareMessage(message)
    }
}
