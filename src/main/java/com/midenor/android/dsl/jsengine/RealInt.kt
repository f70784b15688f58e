/*
 * Wraps an Int as an immutable XyJSInt whose toString prints the raw value.
 */
package com.midenor.android.dsl.jsengine

class RealInt(private val real: Int) : XyJSInt {
    override val value: Int
        get() = real

    override fun toString(): String {
        return "$real"
    }
}
