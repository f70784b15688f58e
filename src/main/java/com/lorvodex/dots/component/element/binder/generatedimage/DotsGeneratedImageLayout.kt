/*
 * Tracks the width left for children after left and right padding and fires a callback when a
 * bounded measure pass changes it. The callback runs before LinearLayout measures its children.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 生成图 LinearLayout：在 onMeasure 中回报可用内容宽度。
 */
class DotsGeneratedImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /** 宽度模式非 UNSPECIFIED 时的内容宽度（已减去左右 padding）。*/
    var contentWidth = 0
        private set
    /** 内容宽度变化时触发（例如首次布局或外宽变化）。*/
    var onContentWidthChanged: (() -> Unit)? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val outerSpec = MeasureSpec.getSize(widthMeasureSpec)
        val inner = (outerSpec - paddingLeft - paddingRight).coerceAtLeast(0)
        // UNSPECIFIED mode and a zero inner width are skipped. For example, an exact 400 px spec
        // with 16 px padding on each side stores 368, and later passes at 368 do not fire the
        // callback again.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && inner > 0 && inner != contentWidth) {
            contentWidth = inner
            onContentWidthChanged?.invoke()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
