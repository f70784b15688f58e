/*
 * Reports at most one outcome per session: whichever of submit or abort runs first calls the
 * callback, and every later call does nothing.
 */
package com.lorvodex.dot_agent_page.aio_entity

class DotsAioEntityQuestionSession(
    val sessionId: Long,
    val params: DotsAioEntityQuestionParams,
    val callback: IDotsAioEntityQuestionCallback?
) {
    private var reported = false

    fun submit(query: String) {
        if (reported) return
        // Set even when callback is null, so the single report is still used up.
        reported = true
        callback?.onQuestionClick(query)
    }

    fun abort(reason: String) {
        if (reported) return
        reported = true
        callback?.onQuestionExposed(reason)
    }
}
