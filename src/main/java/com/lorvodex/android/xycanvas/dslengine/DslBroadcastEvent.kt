/*
 * A DSL event of type BROADCAST, built from a name and optional params.
 */
package com.lorvodex.android.xycanvas.dslengine

open class DslBroadcastEvent(eventName: String, params: Map<String, Any?>? = null) : DslEvent(DslEventType.BROADCAST, eventName, params) {

}
