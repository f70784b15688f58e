/*
 * A parcelable rectangular CropShape; ClipImageView uses width:height as its frame proportion.
 */
package com.lorvodex.xhs.v2.album.ui.clip

import androidx.annotation.ColorInt

import kotlinx.parcelize.Parcelize

@Parcelize
class Rectangle(
        override val width: Int,
        override val height: Int,
        @ColorInt
        override val color: Int?
) : CropShape
