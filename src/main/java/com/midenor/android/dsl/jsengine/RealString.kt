/*
 * Wraps a String as an XyJSString; toString returns the raw text without quotes.
 */
package com.midenor.android.dsl.jsengine

class RealString(private val string: String) : XyJSString {
    override val value: String
        get() = string

    override fun toString(): String {
        return string
    }
}
