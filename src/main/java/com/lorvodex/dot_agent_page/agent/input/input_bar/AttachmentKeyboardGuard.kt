/*
 * Builds a guard lambda that, on each call, compares the captured requestId with the element's
 * current cursorPosition and returns whether they still match, logging both values when not.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.qualenex.diandian.nordador.util.log

// 闭包 Guard：记录本次 requestId；页面会话未变化时才继续后续键盘操作
internal fun AttachmentKeyboardGuard(requestId: Int, element: NordaDorInputBarElement): () -> Boolean {
    return {
        val aliveSameSession = requestId == element.cursorPosition
        if (!aliveSameSession) {
            log.info(
                "NordaDorInputBarElement",
                "attachment keyboard: dropped, page session changed ($requestId → ${element.cursorPosition})",
            )
        }
        aliveSameSession
    }
}
