/*
 * A parcelable crop frame given by width:height proportions and an optional colour.
 */
package com.lorvodex.xhs.v2.album.ui.clip

import android.os.Parcelable

import androidx.annotation.ColorInt

sealed interface CropShape : Parcelable {
    val width: Int
    val height: Int
    @get:ColorInt
    val color: Int?
}
