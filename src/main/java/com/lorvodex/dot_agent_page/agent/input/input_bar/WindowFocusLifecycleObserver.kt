/*
 * Lifecycle observer that, on destroy, unregisters itself and detaches the window-focus listener
 * kept in slot 0 of the shared array, clearing the slot first.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class WindowFocusLifecycleObserver(
    private val listeners: Array<ViewTreeObserver.OnWindowFocusChangeListener?>,
    private val element: NordaDorInputBarElement,
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        // A null slot means WindowFocusRestoreListener already removed it, so removal happens
        // once.
        val listener = listeners[0] ?: return
        listeners[0] = null
        runCatching { element.rootView.viewTreeObserver.removeOnWindowFocusChangeListener(listener) }
    }
}
