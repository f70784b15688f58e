package com.lorvodex.android.xycanvas.dslengine

/**
 *
 * dsl视图事件
 */
open class DslPostEvent(eventName: String, params: Map<String, Any?>? = null) : DslEvent(DslEventType.POST, eventName, params) {

}
