/*
 * Converts between a Kotlin type T and XyJSValue in both directions.
 */
package com.midenor.android.dsl.jsengine

interface XyJSValueAdapter<T> {
    fun toJSValue(jsValue: T): XyJSValue
    fun fromJSValue(xyJsValue: XyJSValue): T
}
