/*
 * Applies the result of a history reload. On success the flag is stored as firstAgg when
 * preferFirst is set, and as firstIsQa otherwise. On failure only a warning is logged.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.qualenex.diandian.nordador.util.log

class RefillMainChatAfterDelete(
    private val preferFirst: Boolean,
    private val element: NordaDorContentMsgListElement
) {
    suspend operator fun invoke(flag: Boolean, loaded: Boolean, loadResult: Int) {
        if (loaded) {
            if (preferFirst) {
                element.applyOptionalFlags(firstAgg = flag)
            } else {
                element.applyOptionalFlags(firstIsQa = flag)
            }
        } else {
            log.w("MsgListElement", "refillMainChatAfterDelete: load history failed")
        }
        // This is set to true on both paths, after any flag update.
        element.isLoadingStateOf = true
    }
}
