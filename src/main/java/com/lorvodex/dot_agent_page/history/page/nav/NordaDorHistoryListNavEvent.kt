/*
 * Carries back-icon taps; with no replay, taps emitted before anything collects are lost.
 */
package com.lorvodex.dot_agent_page.history.page.nav

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class NordaDorHistoryListNavEvent : IEvent {
    val navClickFlow = MutableSharedFlow<Unit>()
}
