/*
 * Wraps any Number and exposes it as a Double, while toString keeps the original form. For
 * example, a Long 3 gives value 3.0 but the string "3".
 */
package com.midenor.android.dsl.jsengine

class RealNumber(private val number: Number) : XyJSNumber {
    override val value: Double
        get() = number.toDouble()

    override fun toString(): String {
        return "$number"
    }
}
