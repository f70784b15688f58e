package com.qualenex.diandian.godcamera.view

/**
 * 照片阴影参数：扩散半径、Y 偏移、底部额外留白与透明度 [alpha]。
 */
data class PhotoShadowLayer(
    val spreadPx: Float,
    val offsetYPx: Float,
    val extraBottomPx: Float,
    val alpha: Int
)
