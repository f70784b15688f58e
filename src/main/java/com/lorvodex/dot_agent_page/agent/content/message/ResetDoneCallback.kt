/*
 * Wraps a (Boolean, Int) callback so each call logs the tag, success flag and loaded count, then
 * forwards both values unchanged. A supported patch hook result skips both the logging and the
 * forwarding.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.robust.PatchProxy

class ResetDoneCallback(private val tag: String, callback: (Boolean,
                                                           Int) -> Unit) : (Boolean, Int) -> Unit {
    private val onDone = callback

    override fun invoke(isSuccess: Boolean, loaded: Int) {
        if (PatchProxy.proxyVoid2Para(isSuccess, loaded, this, ResetDoneCallback::class.java, 78556)) return
        else {
            log.d("MsgListElement", "$tag: DONE isSuccess=$isSuccess, loaded=$loaded")
            onDone.invoke(isSuccess, loaded)
        }
    }
}
