/*
 * Exposes a Unit-valued MutableSharedFlow with no replay, so emissions reach only current
 * collectors.
 */
package com.lorvodex.dot_agent_page.selectnotepage.viewonlynote

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class ViewOnlyNotePageEvent: IEvent {

    val eventFlow = MutableSharedFlow<Unit>()

}
