/*
 * Extension functions that give a view a ShadowShapeDrawable background: applyShadow builds the
 * drawable from plain values, and setShadowBackground installs it.
 */
package com.qualenex.diandian.utils

import android.view.View
import androidx.core.view.ViewCompat

fun View.applyShadow(
    fillColor: Int,
    cornerRadius: Int,
    shadowColor: Int,
    shadowRadius: Int,
    shadowDx: Int,
    shadowDy: Int,
) {
    val builder = ShadowShapeDrawable.Builder()
    setShadowBackground(
        builder
            .setFillColor(fillColor)
            .setCornerRadius(cornerRadius)
            .setShadowColor(shadowColor)
            .setShadowRadius(shadowRadius)
            .setShadowDx(shadowDx)
            .setShadowDy(shadowDy)
            .build()
    )
}

fun View.setShadowBackground(drawable: ShadowShapeDrawable) {
    // The view is switched to a software layer so that the paint's shadow layer on the shape gets
    // rendered.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    ViewCompat.setBackground(this, drawable)
}
