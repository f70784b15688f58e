/*
 * Wraps a Boolean as an immutable XyJSBoolean whose toString prints the raw value.
 */
package com.midenor.android.dsl.jsengine

class RealBoolean(private val real: Boolean) : XyJSBoolean {
    override val value: Boolean
        get() = real

    override fun toString(): String {
        return "$real"
    }
}
