/*
 * Throttles taps on the navigation bar element and, according to the element's current
 * conversation action state, records a tracking click and signals one of the event flows. The
 * last-accepted time lives in a caller-supplied Ref.LongRef, so listeners given the same ref share
 * one throttle window.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import android.view.View
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.dot_agent_page.agent.navigation.NordaDorNavigationBarElement.ConversationActionState
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class NordaDorNavigationBarElementClickListener(
    private val lastClickTime: Ref.LongRef,
    private val intervalMillis: Long,
    private val element: NordaDorNavigationBarElement
) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (PatchProxy.proxyVoid1Para(it, this, NordaDorNavigationBarElementClickListener::class.java, 81683)) {
            return
        }
        val currentTime = System.currentTimeMillis()
        // Example: with intervalMillis 500 and a last click at 1000, a tap at 1300 is dropped and
        // leaves the time unchanged, while a tap at 1500 is accepted and stores 1500.
        if (currentTime - lastClickTime.element >= intervalMillis) {
            lastClickTime.element = currentTime
            // Any state not listed still consumes the window, because the time is stored before
            // branching.
            when (NordaDorNavigationBarElement.getActionState(element)) {
                ConversationActionState.PRIVATE_ENTRY -> {
                    UBATrackerUtils.privateClick("1")
                    // Emit suspends, so it runs in the element's coroutineScope. The cast requires
                    // element.event to be a NordaDorNavigationBarEvent.
                    element.coroutineScope.launch {
                        (element.event as NordaDorNavigationBarEvent).privateActiveFlow.emit(Unit)
                    }
                }
                ConversationActionState.CREATE_CONVERSATION -> {
                    UBATrackerUtils.dotsCreateNewClick(NordaDorNavigationBarElement.getElementDotsContext(element).getTrackHelper().sourceName)
                    element.coroutineScope.launch {
                        (element.event as NordaDorNavigationBarEvent).unusedFlow.emit(Unit)
                    }
                }
                ConversationActionState.PRIVATE_ACTIVE -> {
                    UBATrackerUtils.privateClick("0")
                    element.coroutineScope.launch {
                        (element.event as NordaDorNavigationBarEvent).privateEntryFlow.emit(Unit)
                    }
                }
                else -> {}
            }
        }
    }
}
