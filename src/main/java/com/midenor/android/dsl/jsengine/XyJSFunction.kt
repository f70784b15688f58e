/*
 * Declares a callable JS value that takes one XyJSValue argument and returns one.
 */
package com.midenor.android.dsl.jsengine

interface XyJSFunction : XyJSValue {
    fun call(para: XyJSValue): XyJSValue
}
