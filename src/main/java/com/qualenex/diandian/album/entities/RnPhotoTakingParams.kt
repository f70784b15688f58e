/*
 * Holds the options for taking a photo: output quality, maximum output width and height, and the
 * items already selected.
 */
package com.qualenex.diandian.album.entities

data class RnPhotoTakingParams(
    var quality: Float = 1f,
    /**
     *  照片输出最大宽度
     */
    var maxWidth: Int = 0,
    /**
     *  照片输出最大高度
     */
    var maxHeight: Int = 0,

    var preSelectList: List<SelectedItem> = ArrayList(),


)
