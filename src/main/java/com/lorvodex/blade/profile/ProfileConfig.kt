package com.lorvodex.blade.profile

import com.lorvodex.blade.data.ModelConfig

/**
 * 画像模型配置信息（模型配置信息 + 画像特征系数配置信息）
 */
data class ProfileConfig(
    val modelConfig: ModelConfig = ModelConfig(),
    var threshold: Float = 0.55f,
    val confidenceThreshold: Float = 0.55f,
    val browserQualityThreshold: Float = 0.55f,
    val featureCount: Int = 10,
    val featureDimension: Int = 1,
    val profileExtensionsConfig: Profile = Profile()
)
