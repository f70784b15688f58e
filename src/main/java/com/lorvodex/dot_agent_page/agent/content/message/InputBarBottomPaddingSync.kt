/*
 * Keeps the message list's bottom padding equal to the input bar's and, when the list is busy and
 * has no footer, scrolls it by the change in padding.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.nordador.util.log

class InputBarBottomPaddingSync(
    private val view: RecyclerView,
    private val element: NordaDorContentMsgListElement
) : (Int) -> Unit {

    override fun invoke(paddingBottom: Int) {
        if (view.paddingBottom != paddingBottom) {
            // Example: padding going from 120 to 200 gives delta 80, which leads to scrollBy(0,
            // 80) when following applies.
            val delta = paddingBottom - view.paddingBottom
            val shouldFollow = NordaDorContentMsgListElement.isBusyOf(element) && element.dotsLayoutManager.getFooterHeight() == 0
            // While the initial welcome message is prefilled, the list does not follow the input area
            val skipFollow = shouldFollow && element.isValidIndexOf(delta)
            // The padding is applied before any scroll, so the scroll acts on the new padding.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom)
            if (shouldFollow && !skipFollow) {
                view.scrollBy(0, delta)
            } else if (skipFollow) {
                log.d(
                    "MsgListElement",
                    "[InitEnter] inputArea follow SKIP: initial prefill welcome message"
                )
            }
        }
        // This runs on every call, even when the padding did not change.
        element.applyCount(paddingBottom)
    }
}
