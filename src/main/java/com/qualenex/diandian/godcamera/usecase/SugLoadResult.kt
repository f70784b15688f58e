package com.qualenex.diandian.godcamera.usecase

import com.qualenex.diandian.godcamera.model.GodCameraSug

/**
 * Sug 加载 UseCase 返回结果。
 */
data class SugLoadResult(
    val sugs: List<GodCameraSug>,
    val gender: String = ""
)
