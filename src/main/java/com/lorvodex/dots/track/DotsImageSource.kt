package com.lorvodex.dots.track

/**
 * 给到多模态大模型的图片来源
 *
 * @property CAMERA 拍照与相机
 * @property ALBUM 相册选择
 */
enum class DotsImageSource(val value: String) {
    /**
     * value is not the lowercase constant name, so neither can be derived from the other.
     */
    CAMERA("camera_shooting"),
    ALBUM("album_selection")
}
