/*
 * A no-argument function that returns the value it was built with on every call.
 */
package com.lorvodex.xycanvas.android

class IdentityEnvValueProvider(private val value: Any?) : () -> Any? {

    override fun invoke(): Any? {
        return value
    }
}
