/*
 * Declares a JS value that carries a String.
 */
package com.midenor.android.dsl.jsengine

interface XyJSString : XyJSValue {
    val value: String
}
