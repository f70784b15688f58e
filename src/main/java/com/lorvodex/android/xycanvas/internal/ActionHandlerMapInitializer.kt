/*
 * Supplies a new, empty ConcurrentHashMap from String to ActionHandler on each call, as a
 * no-argument function object that fits wherever a map factory is expected.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Lambda

object ActionHandlerMapInitializer : Lambda<ConcurrentHashMap<String, ActionHandler>>(0),
        () -> ConcurrentHashMap<String, ActionHandler> {
    override fun invoke(): ConcurrentHashMap<String, ActionHandler> {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // new map.
        val proxy = PatchProxy.proxy0Para(this, ActionHandlerMapInitializer::class.java, 70574)
        if (proxy.isSupported) {
            return proxy.result as ConcurrentHashMap<String, ActionHandler>
        }
        return ConcurrentHashMap()
    }
}
