/*
 * A text view that keeps its current height when a new measure would shrink it only slightly while
 * the main view model reports loading, never scrolls itself toward an offset, and reports a line's
 * distance to the screen bottom. The view model comes through a Lazy assigned from outside, which
 * must be set before a measure that would shrink the view, because the last condition in onMeasure
 * reads it.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.viewmodel.MainViewModel

class MarkUnderlineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    data class UnderlineInfo(
        var start: Int = 0,
        var end: Int = 0,
        var color: Int = 0,
        var height: Float = 0f
    )

    lateinit var mainViewModelLazy: Lazy<MainViewModel>
    private val mainViewModel: MainViewModel get() = mainViewModelLazy.value

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 加载中且高度回缩不超过 24dp 时保留当前高度
        if (height > 0 && height > measuredHeight && height - measuredHeight <= resources.getDimensionPixelSize(R.dimen.dp_24)
            && mainViewModel.getLoadingState().value == true) {
            // If dp_24 resolves to 72 px, a drop from 500 to 470 px stays at 500, while a drop to
            // 400 px is accepted.
            setMeasuredDimension(measuredWidth, height)
        }
    }

    override fun bringPointIntoView(offset: Int): Boolean {
        // Returning false means the view never scrolls its own content to reveal an offset.
        return false
    }

    /**
     * Pixels from the bottom of the line holding [offset] to the bottom of the screen; null before
     * the text is laid out.
     */
    fun getLineDistance(offset: Int): Float? {
        val textLayout = layout ?: return null
        val line = textLayout.getLineForOffset(offset)
        val location = IntArray(2)
        getLocationOnScreen(location)
        // location[1] is the view's top on screen, so with top 300, total top padding 20 and line
        // bottom 180 the line ends at 520; with a screen height of 2000 the result is 1480.
        val lineBottom = location[1] + totalPaddingTop + textLayout.getLineBottom(line)
        return (ScreenUtils.getScreenHeight() - lineBottom).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

}
