/*
 * Wraps a Float as an immutable XyJSFloat whose toString prints the raw value.
 */
package com.midenor.android.dsl.jsengine

class RealFloat(private val real: Float) : XyJSFloat {
    override val value: Float
        get() = real

    override fun toString(): String {
        return "$real"
    }
}
