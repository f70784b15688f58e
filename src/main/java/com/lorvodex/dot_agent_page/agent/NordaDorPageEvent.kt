/*
 * Holds the shared flows through which the agent page publishes events. Producers emit into them
 * and collectors subscribe. Each flow's replay count and overflow policy decide what a late
 * collector sees and whether emit waits.
 */
package com.lorvodex.dot_agent_page.agent

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.agent.content.message.DotsTaskUnreadNotice
import com.lorvodex.dot_agent_page.agent.drawer.NordaDorDrawerGestureCommand
import com.lorvodex.dot_agent_page.agent.drawer.NordaDorDrawerUserProfile
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 事件管理器
 *
 * Agent 页事件暴露。
 */
class NordaDorPageEvent : IEvent {
    /**
     * Default settings give no replay and no buffer. emit suspends until every current subscriber
     * takes the value, and the value is lost when there are none.
     */
    val signalFlow: MutableSharedFlow<Unit> = MutableSharedFlow<Unit>()
    /**
     * One buffer slot with DROP_OLDEST means emit never suspends: a newer command replaces one a
     * slow collector has not taken yet.
     */
    val drawerGestureFlow: MutableSharedFlow<NordaDorDrawerGestureCommand> = MutableSharedFlow<NordaDorDrawerGestureCommand>(0, 1, BufferOverflow.DROP_OLDEST)
    val drawerUserProfileFlow: MutableSharedFlow<NordaDorDrawerUserProfile> = MutableSharedFlow<NordaDorDrawerUserProfile>(0, 1, BufferOverflow.DROP_OLDEST)
    /**
     * Replay 1 hands the latest notice to collectors that subscribe later.
     */
    val taskUnreadNoticeFlow: MutableSharedFlow<DotsTaskUnreadNotice> = MutableSharedFlow<DotsTaskUnreadNotice>(1, 1, BufferOverflow.DROP_OLDEST)
    /**
     * With SUSPEND and one slot, a second emit waits while a subscriber still holds an unprocessed
     * value.
     */
    val reloadFlow: MutableSharedFlow<Unit> = MutableSharedFlow<Unit>(0, 1, BufferOverflow.SUSPEND)
    val resumeFlow: MutableSharedFlow<Unit> = MutableSharedFlow<Unit>(1, 1, BufferOverflow.DROP_OLDEST)
    val closeFlow: MutableSharedFlow<Unit> = MutableSharedFlow<Unit>(0, 1, BufferOverflow.SUSPEND)

    val messageFlow: MutableSharedFlow<String> = MutableSharedFlow<String>(0, 1, BufferOverflow.SUSPEND)
}
