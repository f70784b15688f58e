/*
 * Narrows the value of XyJSNumber to Float.
 */
package com.midenor.android.dsl.jsengine

interface XyJSFloat : XyJSNumber {
    override val value: Float
}
