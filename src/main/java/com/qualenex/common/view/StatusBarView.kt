/*
 * Sizes a plain View to the status bar height so it can fill that area in a layout. Width follows
 * the parent's spec, while height ignores its spec and always comes from StatusBarUtils.
 */
package com.qualenex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.qualenex.common.utils.StatusBarUtils

/**
 * Function: 自定义StatusBarView
 */
open class StatusBarView : View {
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An UNSPECIFIED width mode is given no usable size, so the full screen width is used
        // instead.
        val width = if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            resources.displayMetrics.widthPixels
        } else {
            View.MeasureSpec.getSize(widthMeasureSpec)
        }
        setMeasuredDimension(
            width,
            StatusBarUtils.getStatusBarHeight(context)
        )
    }
}
