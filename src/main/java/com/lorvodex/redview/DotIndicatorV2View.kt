/*
 * LinearLayout subclass for a dot indicator, created through JvmOverloads constructors with an
 * optional attribute set, exposing setters for dot count, selected index and dot style.
 */
package com.lorvodex.redview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class DotIndicatorV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    fun setCount(count: Int) {
    }


    fun setSelectedIndex(index: Int) {
    }


    fun setDotStyle(
        type: Int,
        size: Int,
        defaultColor: Int
    ) {
    }

}
