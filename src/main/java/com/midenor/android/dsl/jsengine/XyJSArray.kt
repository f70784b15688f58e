/*
 * Declares a JS array value with a length and lookup of items by index.
 */
package com.midenor.android.dsl.jsengine

interface XyJSArray : XyJSValue {
    val length: Int
    fun getItem(idx: Int): XyJSValue
}
