/*
 * Carries parcelable settings for picking images and videos: a theme, separate image and video
 * limits, mixing and camera flags, and a list of items already selected.
 */
package com.qualenex.diandian.album.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so these params can travel in an Intent or Bundle.
 */
@Parcelize
data class RnImageChoosingParams(
    var theme: String = "",
    var image: Image= Image(),
    var video: Video = Video(),
    var mixedSelect: Boolean = false,
    var cameraEntry: Boolean = false,
    var preSelectList: List<SelectedItem> = mutableListOf()
) : Parcelable {
    /**
     * Image limits start at zero.
     */
    @Parcelize
    data class Image(
        var maxCount: Int = 0,
        var maxHeight: Int = 0,
        var maxWidth: Int = 0,
        var quality: Float = 0f
    ) : Parcelable

    /**
     * Video limits start at zero.
     */
    @Parcelize
    data class Video(
        var maxCount: Int = 0,
        var minDuration: Long = 0,
        var maxDuration: Long = 0,
    ) : Parcelable
}
