/*
 * Narrows the value of XyJSNumber to Int.
 */
package com.midenor.android.dsl.jsengine

interface XyJSInt : XyJSNumber {
    override val value: Int
}
