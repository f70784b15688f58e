/*
 * Carries the select-more click signal from the tip to whatever collects it.
 */
package com.lorvodex.dot_agent_page.photoselectpage.partialpermissiontip

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class PartialPermissionTipEvent : IEvent {
    val selectMoreFlow = MutableSharedFlow<Unit>()
}
