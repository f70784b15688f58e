/*
 * Declares a JS value that carries a Boolean and that RealBoolean implements.
 */
package com.midenor.android.dsl.jsengine

interface XyJSBoolean : XyJSValue {
    val value: Boolean
}
