/*
 * Wraps a Double as an immutable XyJSDouble whose toString prints the raw value.
 */
package com.midenor.android.dsl.jsengine

class RealDouble(private val real: Double) : XyJSDouble {
    override val value: Double
        get() = real

    override fun toString(): String {
        return "$real"
    }
}
