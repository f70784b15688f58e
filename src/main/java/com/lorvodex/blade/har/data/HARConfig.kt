package com.lorvodex.blade.har.data

import androidx.annotation.Keep

import com.lorvodex.blade.data.ModelConfig

/**
 * 人体活动识别（HAR）SDK 配置
 *
 * 包含模型与推理相关配置：
 * - modelConfig 模型文件与输入输出布局
 * - inferConfig 推理窗口与采样配置
 * - normStats 归一化统计参数
 * - activityLabels 分类标签映射
 */
@Keep
data class HARConfig(
    // 配置模型参数
    val modelConfig: ModelConfig = ModelConfig(),
    
    // 推理配置
    val inferConfig: InferConfig = InferConfig(),

    // 归一化配置参数
    val normStats: NormalizationStats = NormalizationStats(),
    
    // 活动标签映射
    val activityLabels: List<String> = emptyList()
) {

    /**
     * 推理配置
     *
     * 控制传感器采样与窗口切分：
     * - sampleRate：期望采样率（Hz）
     * - windowSize：窗口点数
     * - slideSize：滑窗步长点数
     * - multiplier：倍数
     */
    data class InferConfig(
        val sampleRate: Float = 50.0f,
        val windowSize: Int = 128,
        val slideSize: Int = 64,
        val multiplier: Int = 1
    )
}
