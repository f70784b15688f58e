/*
 * Shows the content blocks of richText as a horizontal row of views and rebuilds them while
 * measuring. onMeasure compares the current width and richText with renderedShot, and when either
 * differs it calls renderRichText. That call removes all children and adds them again. Outside
 * fullWidth mode, each block is measured with measureViewsWidth and left out if the running total
 * would pass the allowed width.
 */
package com.qualenex.diandian.settlement.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.qualenex.diandian.settlement.pay.entity.VpRichText
import com.qualenex.diandian.settlement.pay.utils.TextBlockViews
import com.qualenex.diandian.settlement.pay.utils.createTextBlockViews
import com.qualenex.diandian.settlement.pay.utils.ensureLayoutParams
import com.qualenex.diandian.settlement.utils.nullIfEmpty

internal class VpRichLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaskEndHorLinearLayout(context, attrs) {

    /**
     * Setting this does not request a layout by itself. The new text appears only at the next
     * measure, when onMeasure sees it differs from renderedShot.
     */
    var richText: VpRichText? = null

    var fullWidth: Boolean = false

    private var renderedShot: RenderRichShot? = null

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // In fullWidth mode the width is Int.MAX_VALUE, so the stored shot differs from a measured
        // one and fullWidth renders never compare widths.
        val width = if (fullWidth) Int.MAX_VALUE else MeasureSpec.getSize(widthMeasureSpec)
        // Skipped when the spec has size 0. richText is compared with equals, so an equal new
        // object does not cause a rebuild.
        if (width > 0 && (renderedShot?.allowWidth != width || renderedShot?.richText != richText)) {
            renderRichText(allowWidth = width)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 依次添加[richText]中的文本块；非[fullWidth]时，放不下的文本块会被跳过
     */
    fun renderRichText(allowWidth: Int) {
        removeAllViews()
        // Recorded before the early returns, so a null or empty text is not rebuilt on every
        // measure.
        renderedShot = RenderRichShot(allowWidth = allowWidth, richText = richText)
        val rich = richText ?: return
        val contents = rich.content?.nullIfEmpty() ?: return
        if (fullWidth) {
            contents.forEach content@{
                val textBlockViews = it.createTextBlockViews(context)
                val children = textBlockViews.children.filterNotNull()
                val clicks = textBlockViews.clicks
                if (children.isEmpty().not()) {
                    children.forEach {
                        addView(it)
                    }
                }
            }
        } else {
            var left = 0f
            contents.forEach content@{
                val textBlockViews = it.createTextBlockViews(context)
                val children = textBlockViews.children.filterNotNull()
                val clicks = textBlockViews.clicks
                if (children.isEmpty().not()) {
                    // Blocks that do not fit are skipped and the loop continues. With allowWidth
                    // 300, blocks of 120, 200 and 150 give 120, then 320, which is skipped, then
                    // 270, which is added.
                    val newLeft = left + measureViewsWidth(textBlockViews)
                    if (newLeft > allowWidth) return@content
                    children.forEach {
                        addView(it)
                    }
                    left = newLeft
                }
            }
        }
    }

    fun measureViewsWidth(textBlockViews: TextBlockViews): Int {
        // Layout params are set before measuring because measureChild reads them. Specs of 0 mean
        // UNSPECIFIED, so each child takes the width it wants.
        textBlockViews.getChildrenDirect().filterNotNull().forEach {
            it.ensureLayoutParams()
            measureChild(it, 0, 0)
        }
        // Adds each child's measured width and its start and end margins. For example, 80 + 4 + 6
        // = 90.
        return textBlockViews.getChildrenDirect().filterNotNull().fold(0) { i, acc ->
            i + acc.measuredWidth +
                ((acc.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) +
                ((acc.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
        }
    }

    /**
     * The inputs of the last render, which onMeasure compares to decide whether to rebuild.
     */
    data class RenderRichShot(
        val richText: VpRichText?,
        val allowWidth: Int,
    )
}
