package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.android.xycanvas.kitt.js.module.DslElementModule
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule

/**
 * The element module of a media note card: the element methods of [DslElementModule] under the
 * media note card's own module name.
 */
class DotsMediaNoteElementModule : IDslModule by DslElementModule() {
    override fun moduleName(): String = "MediaNoteElementModule"
}
