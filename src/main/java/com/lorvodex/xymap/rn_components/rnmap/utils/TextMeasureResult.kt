package com.lorvodex.xymap.rn_components.rnmap.utils

/**
 * Text measure result
 */
data class TextMeasureResult(val width: Float, val height: Float)
