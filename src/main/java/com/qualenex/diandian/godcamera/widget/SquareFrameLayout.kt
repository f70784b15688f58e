/*
 * Forces the frame layout to be measured as a square by giving the width constraint to both
 * dimensions.
 */
package com.qualenex.diandian.godcamera.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 等宽高的正方FrameLayout
 */
class SquareFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height reuses the width spec, so layout_height is ignored; with an exact width of 300px,
        // both sides resolve to 300px.
        val newMeasureSpec = widthMeasureSpec
        super.onMeasure(newMeasureSpec, newMeasureSpec)
    }
}
