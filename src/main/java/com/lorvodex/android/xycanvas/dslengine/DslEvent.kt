/*
 * Base for DSL events, each carrying a type, a name and optional params; isPostEvent is true only
 * for POST, unless PatchProxy supplies the answer first.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.robust.PatchProxy

/**
 * DSL事件基类
 *
 */
abstract class DslEvent(val eventType: DslEventType, val eventName: String, val params: Map<String, Any?>?) {
    fun isPostEvent() : Boolean {
        val result = PatchProxy.proxy0Para(this, DslEvent::class.java, 65370)
        if(result.isSupported){
            return (result.result as Boolean)
        }
        return eventType == DslEventType.POST
    }
}
