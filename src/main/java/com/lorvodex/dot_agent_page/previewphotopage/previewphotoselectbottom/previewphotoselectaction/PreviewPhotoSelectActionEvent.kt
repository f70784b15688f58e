/*
 * Holds two shared flows with no replay: one carries only a signal, the other carries string
 * lists.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotoselectaction

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class PreviewPhotoSelectActionEvent : IEvent {
    val unitFlow = MutableSharedFlow<Unit>()
    val selectedFlow = MutableSharedFlow<List<String>>()
}
