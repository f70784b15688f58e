package com.qualenex.diandian.settlement.widget.flex

import android.view.View

/**
 * Runs block on the view's GvFlexLayoutManager.LayoutParams and sets them back; a view whose
 * params are of another type is left unchanged.
 */
inline fun View.updateGvFlexBoxLayoutParamsSafe(block: GvFlexLayoutManager.LayoutParams.() -> Unit) {
    val params = layoutParams as? GvFlexLayoutManager.LayoutParams ?: return
    params.block()
    layoutParams = params
}
