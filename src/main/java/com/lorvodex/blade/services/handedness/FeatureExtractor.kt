package com.lorvodex.blade.services.handedness

/**
 * 特征提取器接口
 */
interface FeatureExtractor {
    /**
     * 从TouchSession中提取特征向量
     */
    fun extract(session: TouchSession): FeatureVector
}
