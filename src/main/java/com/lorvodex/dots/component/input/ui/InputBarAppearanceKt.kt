/*
 * Exposes geometry application as an extension that calls InputBarAppearanceApplier.applyGeometry.
 */
@file:JvmName("InputBarAppearanceKt")

package com.lorvodex.dots.component.input.ui

import android.view.View

fun InputBarGeometryConfig.applyTo(targetView: View) {
    InputBarAppearanceApplier.applyGeometry(this, targetView)
}
