/*
 * Narrows the value of XyJSNumber to Double.
 */
package com.midenor.android.dsl.jsengine

interface XyJSDouble : XyJSNumber {
    override val value: Double
}
