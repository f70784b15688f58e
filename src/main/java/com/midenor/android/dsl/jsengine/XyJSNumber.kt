/*
 * Root numeric JS value, whose subtypes narrow value to Int, Float or Double.
 */
package com.midenor.android.dsl.jsengine

interface XyJSNumber : XyJSValue {
    val value: Number
}
