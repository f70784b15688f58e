/*
 * Window-focus listener that acts on the first focus gain: it takes the listener from slot 0 of
 * the array shared with WindowFocusLifecycleObserver, clears the slot and unregisters it, ignoring
 * any failure. Then it installs the completion callback unless the restore should be skipped.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.view.ViewTreeObserver
import com.qualenex.diandian.nordador.util.log

internal class WindowFocusRestoreListener(
    private val listeners: Array<ViewTreeObserver.OnWindowFocusChangeListener?>,
    private val restoreHint: Boolean,
    private val element: NordaDorInputBarElement,
    private val completion: () -> Boolean,
    private val requestId: Int?,
) : ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) return
        // An empty slot means removal already happened elsewhere, so later focus gains do nothing.
        val listener = listeners[0] ?: return
        listeners[0] = null
        runCatching { element.rootView.viewTreeObserver.removeOnWindowFocusChangeListener(listener) }
        // With restoreHint set, empty or null lastText skips the restore.
        if (restoreHint && element.lastText.isNullOrEmpty()) {
            log.info("NordaDorInputBarElement", "popupKeyboardWhenWindowFocused: skip, cardBubble hint cleared")
            return
        }
        if (NordaDorInputBarElement.isEntryRestoreCancelled(requestId, element)) {
            log.d("NordaDorInputBarElement", "popupKeyboardWhenWindowFocused: skip cancelled entry restore")
            return
        }
        element.setCompletionCallback(completion)
    }
}
