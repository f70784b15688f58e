/*
 * Holds two shared flows, one for selection results and one for close signals, that the activity
 * collects.
 */
package com.lorvodex.dot_agent_page.selectnotepage.folderdetail

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

open class FolderDetailEvent : IEvent {

    val resultFlow = MutableSharedFlow<FolderDetailResult>()
    val closeFlow = MutableSharedFlow<Unit>()
}
