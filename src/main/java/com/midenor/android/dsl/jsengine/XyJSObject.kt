/*
 * Declares keyed access to a JS object: any value, a string, an array, or every property as a map.
 */
package com.midenor.android.dsl.jsengine

interface XyJSObject : XyJSValue {
    fun getProperty(key: String): XyJSValue

    fun getString(key: String): XyJSString

    val all: Map<String, XyJSValue>

    fun getArray(key: String): XyJSArray
}
