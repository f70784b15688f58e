/*
 * One-shot window focus listener that shows the input and keyboard once the window regains focus.
 * A shared one-slot array holds the registered listener. The first focus gain clears the slot,
 * unregisters that listener and opens the keyboard, so later gains return early.
 */
package com.lorvodex.dot_agent_page.subscription.element.input

import android.view.ViewTreeObserver
import com.qualenex.diandian.nordador.util.log

internal class PopupKeyboardWindowFocusListener(
    private val listeners: Array<ViewTreeObserver.OnWindowFocusChangeListener?>,
    private val element: DotsSubscriptionInputBarElement,
) : ViewTreeObserver.OnWindowFocusChangeListener {

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Focus loss is ignored and leaves the listener registered.
        if (!hasFocus) return
        // 取出 listener 后置空，保证只处理一次
        val listener = listeners[0] ?: return
        listeners[0] = null
        // Errors from removal are swallowed, so the keyboard still opens.
        runCatching {
            element.rootView.viewTreeObserver.removeOnWindowFocusChangeListener(listener)
        }
        element.showEditTextAndKeyboard()
        log.d("DotsSubInputBar", "popupKeyboard: fired on windowFocus gained (after PopupWindow dismiss)")
    }
}
