/*
 * A no-op callback object for places that need a () -> Unit.
 */
package com.lorvodex.android.xycanvas

internal object XYCanvasEmptyAction : () -> Unit {
    override fun invoke() {

    }
}
