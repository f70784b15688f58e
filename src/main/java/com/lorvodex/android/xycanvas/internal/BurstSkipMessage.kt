/*
 * Returns the same fixed burst-skip banner text on every invocation, reading no state.
 */
package com.lorvodex.android.xycanvas.internal

internal object BurstSkipMessage : () -> String {

    override fun invoke(): String = "==========> DSL Burst Skip! <======"
}
