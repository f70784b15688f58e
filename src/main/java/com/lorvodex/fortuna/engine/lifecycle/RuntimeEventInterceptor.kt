package com.lorvodex.fortuna.engine.lifecycle

import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent

/**
 * [RuntimeEventInterceptor] is interface used to observe and modify the information from Runtime Event
 * */
fun interface RuntimeEventInterceptor {
    /**
     * @param event The original event.
     * @return The event to use in place of [event], or null.
     * */
    fun intercept(event: FortunaRuntimeEvent): FortunaRuntimeEvent?
}
