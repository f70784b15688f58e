package com.lorvodex.android.camera.characteristic

import android.util.Range

data class FpsRange(val min: Int, val max: Int): ClosedRange<Int> by IntRange(min, max) {

    val isFixedLazy: Lazy<Boolean> = lazy { max == min }

    /**
     * Integer division truncates: 15000..30000 becomes 15..30, and 999 becomes 0.
     */
    fun toRange(isBackCamera: Boolean): Range<Int> {
        // when the flag is set, both bounds are divided by 1000
        return if (isBackCamera) Range(min / 1000, max / 1000)
        else Range(min, max)
    }
}
