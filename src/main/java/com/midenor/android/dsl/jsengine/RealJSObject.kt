/*
 * Holds JS object properties in a HashMap keyed by name and answers typed lookups with fallbacks.
 * A missing key gives EmptyString from getString and XYNullJSValue from getProperty. putProperty
 * overwrites a duplicate name, and all returns the backing map itself.
 */
package com.midenor.android.dsl.jsengine

import java.util.HashMap

class RealJSObject : XyJSObject {
    private val map: MutableMap<String, XyJSValue> = HashMap()
    override fun getString(key: String): XyJSString {
        val value = map[key]
        // A key that holds a non-string value, such as a RealInt, also yields EmptyString.
        if (value != null && value is XyJSString) {
            return (value as XyJSString?)!!
        }
        return EmptyString
    }

    override fun getProperty(key: String): XyJSValue {
        val value = map[key]
        return value ?: XYNullJSValue
    }

    fun putProperty(name: String, jsValue: XyJSValue) {
        map[name] = jsValue
    }

    override val all: Map<String, XyJSValue>
        get() = map

    override fun getArray(key: String): XyJSArray {
        return map[key] as XyJSArray
    }

    override fun toString(): String {
        return "RealJSObject " + super.toString()
    }
}
