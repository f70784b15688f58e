/*
 * Extension functions that write GvSpecUiConfig values into a view's GvFlexLayoutManager layout
 * params through updateGvFlexBoxLayoutParamsSafe. Each one runs applySpecIndentLayout last. The
 * image and text variants also set maxWidth, and the big-image variant also sets alignSelf.
 */
@file:JvmName("GvSpecUiConfigKt")

package com.qualenex.diandian.settlement.variants.item

import android.content.res.Resources
import android.util.TypedValue
import android.view.View

import com.qualenex.diandian.settlement.widget.flex.GvFlexLayoutManager
import com.qualenex.diandian.settlement.widget.flex.updateGvFlexBoxLayoutParamsSafe

/**
 * Copies lineIndentStart into order and lineIndentEnd into minWidthValue; both default to 0.
 */
private fun GvFlexLayoutManager.LayoutParams.applySpecIndentLayout(config: GvSpecUiConfig) {
    order = config.lineIndentStart
    minWidthValue = config.lineIndentEnd
}

/**
 * 大图更新
 */
fun View.updateBigImageSpecLayoutParams(config: GvSpecUiConfig) {
    updateGvFlexBoxLayoutParamsSafe {
        // alignSelf receives foldBarMaxLines (3) and maxWidth receives specGap.
        alignSelf = config.foldBarMaxLines
        maxWidth = config.specGap
        applySpecIndentLayout(config)
    }
}

/**
 * Sku 图片更新
 */
fun View.updateImageSpecLayoutParams(config: GvSpecUiConfig) {
    updateGvFlexBoxLayoutParamsSafe {
        // This is the same 6dp pixel value that config.specGap holds, computed again here.
        maxWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6f,
            Resources.getSystem().displayMetrics
        ).toInt()
        applySpecIndentLayout(config)
    }
}

fun View.updateTextSpecLayoutParams(config: GvSpecUiConfig) {
    updateGvFlexBoxLayoutParamsSafe {
        maxWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6f,
            Resources.getSystem().displayMetrics
        ).toInt()
        applySpecIndentLayout(config)
    }
}

/**
 * Sets only the indent fields, so any maxWidth or alignSelf already on the params stays as it is.
 */
fun View.updateLabelLayoutParams(config: GvSpecUiConfig) {
    updateGvFlexBoxLayoutParamsSafe {
        applySpecIndentLayout(config)
    }
}
