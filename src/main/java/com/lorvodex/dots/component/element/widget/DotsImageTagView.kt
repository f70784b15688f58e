/*
 * Holds a fixed tag layout: inflating with attachToRoot set to true adds the content as this
 * frame's child, and the view keeps no binding and has no methods.
 */
package com.lorvodex.dots.component.element.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lorvodex.dots.component.databinding.DotsComponentImageTagBinding

class DotsImageTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        DotsComponentImageTagBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
