/*
 * Carries back-click signals; with no replay or buffer, clicks emitted while nobody collects are
 * dropped.
 */
package com.lorvodex.dot_agent_page.agent.navigation.back

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class NordaDorNavigationBarBackEvent : IEvent {

    val events = MutableSharedFlow<Unit>()
}
