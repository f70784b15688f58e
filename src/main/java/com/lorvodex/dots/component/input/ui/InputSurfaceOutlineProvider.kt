/*
 * Outlines a view as a rounded rectangle spanning its current width and height, with a corner
 * radius fixed at construction.
 */
package com.lorvodex.dots.component.input.ui

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

private class InputSurfaceOutlineProvider(
    private val radius: Float
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
