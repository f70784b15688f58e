package com.qualenex.diandian.godcamera.model

/**
 * 神相机编辑页模式枚举。
 */
enum class GodCameraEditMode {
    /** 空图模式：没有图片 */
    EMPTY,
    /** 单图模式：只有一张图片 */
    SINGLE_IMAGE,
    /** 双图模式：有两张图片 */
    DOUBLE_IMAGE;
}
