/*
 * Gates a handler behind an on/off flag: provide runs the handler only while enabled and returns
 * null otherwise.
 */
package com.lorvodex.capa.camerakit.render.interactive

import java.util.concurrent.atomic.AtomicBoolean

open class InteractiveProvider<Input, Output>(private val handler: InteractiveHandler<Input, Output>) {

    /**
     * Set from isInitiallyEnabled during construction, so a subclass override runs before that
     * subclass's own properties are initialized.
     */
    private val enabled = AtomicBoolean(isInitiallyEnabled())

    open fun isInitiallyEnabled(): Boolean {
        return false
    }

    open fun enable() {
        enabled.set(true)
    }

    open fun disable() {
        enabled.set(false)
    }

    open fun refresh() {
    }

    fun provide(input: Input): Output? {
        return if (enabled.get()) handler.handle(input) else null
    }

}
