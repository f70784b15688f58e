/*
 * Carries the preview and confirm click signals. Neither flow replays, so a click that nothing
 * collects is lost.
 */
package com.lorvodex.dot_agent_page.photoselectpage.bottombar

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class BottomBarEvent : IEvent {
    val previewFlow = MutableSharedFlow<Unit>()
    val confirmFlow = MutableSharedFlow<Unit>()
}
