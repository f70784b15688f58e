/*
 * Stores host capabilities in a concurrent map keyed by Class. Registering under a class that
 * already has an entry replaces it.
 */
package com.midenor.xycanvas.jslibrary.capability

import java.util.concurrent.ConcurrentHashMap

class NativeCapabilityRegistry {

    private val capabilities = ConcurrentHashMap<Class<*>, NativeCapability>()

    /**
     * Matches on exactly clz, with no subclass lookup, and returns null when nothing is
     * registered. The cast throws ClassCastException if the stored object is not a T.
     */
    fun <T : NativeCapability> getCapability(clz: Class<T>): T? {
        val cap = capabilities[clz]
        return if (cap != null) {
            clz.cast(cap)
        } else {
            null
        }
    }

    fun registerCapability(clazz: Class<out NativeCapability>, capability: NativeCapability) {
        capabilities[clazz] = capability
    }
}
