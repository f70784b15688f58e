/*
 * A no-op callback object; invoking it has no effect.
 */
package com.lorvodex.android.xycanvas

internal object XYCanvasSocBurstAction : () -> Unit {

    override fun invoke() {
    }
}
