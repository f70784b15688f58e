/*
 * Fails fast with PluginRuntimeException while PetalRuntime.instance has no application set, so
 * callers run it before using the runtime.
 */
@file:JvmName("PluginRuntimeExtensionKt")

package com.lorvodex.petal.pluginmanager.extension

import com.lorvodex.petal.pluginmanager.external.PetalRuntime

@Throws(PluginRuntimeException::class)
fun ensurePluginFrameInitialized() {
    if (PetalRuntime.instance.application == null) {
        throw PluginRuntimeException("XhsPluginFrame#initPluginFrame should be called first!")
    }
}
