/*
 * Enumerates event kinds by their string tags and maps a tag back to its constant.
 */
package com.lorvodex.android.xycanvas.data

import com.lorvodex.robust.PatchProxy

enum class EventType (val type: String){
    CLICK("click"),
    LONG_PRESS("long_press"),
    LONGPRESS("longpress"),
    SLIDE("slide"),
    TIMER("timer"),
    TIMER_NEW("timer_new"),
    ON_PAGE_EXPOSE("on_page_expose"),
    ON_CELL_EXPOSE("on_cell_expose"),
    EXPOSE_END("expose_end"),
    EXPOSE("expose"),
    CUSTOM_EVENT("custom_event"),
    ;
    companion object{
        internal fun from(type: String): EventType{
            val proxy = PatchProxy.proxy1Para(type, this, EventType.Companion::class.java, 58923)
            return if (proxy.isSupported) {
                proxy.result as EventType
            } else {
                // Exact, case-sensitive match over all constants, so any unknown tag, such as
                // Click, becomes CUSTOM_EVENT instead of failing.
                values().find { it.type == type } ?: CUSTOM_EVENT
            }
        }
    }
}
