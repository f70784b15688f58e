package com.lorvodex.android.xycanvas.data

import android.text.TextUtils.TruncateAt
import android.view.Gravity

/**
 * Any other value, including null, maps to null.
 */
val TextAttributes.ellipSize
    get() = when (ellipSize) {
        "start" -> TruncateAt.START
        "middle" -> TruncateAt.MIDDLE
        "end" -> TruncateAt.END
        else -> null
    }

/**
 * 水平对齐方式未知时返回默认的 START | CENTER_VERTICAL，不叠加垂直对齐
 */
val TextAttributes.textGravity: Int
    get() {
        var v = Gravity.START or Gravity.CENTER_VERTICAL
        var v2 = Gravity.CENTER_VERTICAL

        when (verticalAlignment) {
            "top" -> v2 = Gravity.TOP
            "center" -> v2 = Gravity.CENTER_VERTICAL
            "bottom" -> v2 = Gravity.BOTTOM
        }
        // Vertical alignment only takes effect for left, center or right; any other alignment
        // returns the START | CENTER_VERTICAL default.
        when (alignment) {
            "left" -> v = Gravity.START or v2
            "center" -> v = Gravity.CENTER_HORIZONTAL or v2
            "right" -> v = Gravity.END or v2
        }

        return v
    }

val TextAttributes.textDecoration
    get() = TextDecoration.from(textDecoration)
