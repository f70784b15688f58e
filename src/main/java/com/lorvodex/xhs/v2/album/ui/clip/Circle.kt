/*
 * Circular crop shape whose width and height both equal the diameter, twice the radius.
 */
package com.lorvodex.xhs.v2.album.ui.clip

import androidx.annotation.ColorInt
import kotlinx.parcelize.Parcelize

@Parcelize
class Circle(
    val radius: Int,
    @ColorInt override val color: Int?
) : CropShape {
    override val width: Int
        get() = radius * 2
    override val height: Int
        get() = radius * 2
}
