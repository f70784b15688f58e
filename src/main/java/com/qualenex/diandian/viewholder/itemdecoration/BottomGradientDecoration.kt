/*
 * Draws a fade over the bottom edge of the RecyclerView after its items are painted, so content
 * near the bottom blends into the dots_Bg color. On each onDrawOver pass it converts the 20 dp
 * height to pixels and builds a vertical GradientDrawable from transparent to that color made
 * fully opaque. It then paints it across the full width, keeping no state between frames.
 */
package com.qualenex.diandian.viewholder.itemdecoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.qualenex.diandian.R
import com.lorvodex.robust.PatchProxy

class BottomGradientDecoration : RecyclerView.ItemDecoration() {

    //修改渐变的高度
    private val gradientHeight = 20

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxyVoid3Para(c, parent, state, this, BottomGradientDecoration::class.java, 40205)) {
            return
        }
        super.onDrawOver(c, parent, state)

        // The dp height is scaled by screen density and truncated, e.g. density 3.0 gives 60 px
        // and density 1.5 gives 30 px.
        val heightPx = (gradientHeight * parent.resources.displayMetrics.density).toInt()

        // 渐变区域放在底部（遮罩下半部分）
        val top = parent.height - heightPx
        val bottom = parent.height

        // 从透明 -> 不透明的背景色
        val color = ContextCompat.getColor(parent.context, R.color.dots_Bg)
        // Color.rgb rebuilds the resource color with alpha 255, so the gradient ends fully opaque
        // even if dots_Bg is translucent.
        val colors = intArrayOf(
            Color.TRANSPARENT,
            Color.rgb(
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            ),
        )

        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            colors
        )
        // Bounds are recomputed every frame from the parent's current size, so the band follows
        // resizes.
        drawable.setBounds(0, top, parent.width, bottom)
        drawable.draw(c)
    }
}
