/*
 * Supplies an outline shaped as a rounded rectangle that spans the view's current width and
 * height, with the fixed corner radius given at construction.
 */
package com.lorvodex.dots.element.widget

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 通用圆角矩形 Outline Provider。
 * 用于 clipToOutline 裁剪视图形状（阴影由外部 dispatchDraw 单独绘制）。
 */
internal class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
