/*
 * Carries payload-free Unit signals on a shared flow that replays nothing.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphototopbar

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class PreviewPhotoTopBarEvent : IEvent {
    val flow = MutableSharedFlow<Unit>()
}
