/*
 * Holds an image URL plus optional size, style, corner, margin, border and placeholder settings;
 * only url is required, and the rest default to zero, null or ImageStyle.DEFAULT.
 */
package com.lorvodex.widgets

import android.graphics.Rect
import android.graphics.drawable.Drawable

class ImageInfo @JvmOverloads constructor(
        var url: String,
        val width: Int = 0,
        val height: Int = 0,
        val imageStyle: ImageStyle = ImageStyle.DEFAULT,
        val cornerRadius: Int = 0,
        var placeHolder: Int = 0,
        val margin: Rect? = null,
        val borderColor: Int = 0,
        val borderWidth: Float = 0f,
        var placeHolderDrawable: Drawable? = null
) {
    companion object {}

    /**
     * True only when both width and height are positive.
     */
    fun hasValidSize(): Boolean {
        return width > 0 && height > 0
    }
}
