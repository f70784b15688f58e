/*
 * Draws a fade over the top edge of the RecyclerView after its items are painted, running from the
 * dots_Bg2 color made fully opaque down to transparent. On each onDrawOver pass it converts the 20
 * dp height to pixels, builds a vertical GradientDrawable and paints it across the full width,
 * keeping no state between frames.
 */
package com.qualenex.diandian.viewholder.itemdecoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.qualenex.diandian.R
import com.lorvodex.robust.PatchProxy

class TopGradientDecoration : RecyclerView.ItemDecoration() {

    //修改渐变的高度
    private val gradientHeight = 20

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxyVoid3Para(c, parent, state, this, TopGradientDecoration::class.java, 40288)) {
            return
        }
        super.onDrawOver(c, parent, state)

        // For example, density 2.0 makes the band 40 px tall.
        val heightPx = (gradientHeight * parent.resources.displayMetrics.density).toInt()

        // 渐变区域放在顶部（遮罩上半部分）
        val top = 0
        val bottom = heightPx

        // 从不透明的背景色 -> 透明
        val color = ContextCompat.getColor(parent.context, R.color.dots_Bg2)
        // With TOP_BOTTOM orientation the first color sits at the top edge. Color.rgb forces alpha
        // 255 there.
        val colors = intArrayOf(
            Color.rgb(
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            ),
            Color.TRANSPARENT,
        )

        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            colors
        )
        drawable.setBounds(0, top, parent.width, bottom)
        drawable.draw(c)
    }
}
