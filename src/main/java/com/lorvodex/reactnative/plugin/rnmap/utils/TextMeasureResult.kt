/*
 * Width and height of measured text, in the units TextMeasureUtil returns.
 */
package com.lorvodex.reactnative.plugin.rnmap.utils

data class TextMeasureResult(val width: Float, val height: Float)
