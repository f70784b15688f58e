/*
 * Groups a model's basic info, compatibility, inference settings, labels and runtime settings into
 * one profile that Gson maps by the @SerializedName keys. The companion offers a placeholder EMPTY
 * profile and an isValid check, and EMPTY fails that check because its id, version, url and md5
 * are empty strings.
 */
package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

/**
 * 模型配置文件数据类
 */
data class ModelProfile(
    @SerializedName("model_info") val modelInfo: ModelInfo,              // 模型基本信息
    @SerializedName("compatibility") val compatibility: CompatibilityInfo, // 兼容性信息
    @SerializedName("inference_config") val inferenceConfig: InferenceConfig, // 推理配置
    @SerializedName("labels") val labels: List<ModelLabel>,               // 标签列表
    @SerializedName("runtime_config") val runtimeConfig: RuntimeConfig    // 运行时配置
) {

    companion object {
        /**
         * 默认空的ModelProfile
         */
        val EMPTY: ModelProfile = ModelProfile(
            modelInfo = ModelInfo("", "", "", "", ""),
            compatibility = CompatibilityInfo("", ""),
            inferenceConfig = InferenceConfig(emptyList(), emptyList()),
            labels = emptyList(),
            runtimeConfig = RuntimeConfig(ModelStatus.DISABLED)
        )

        /**
         * 验证ModelProfile是否有效
         */
        fun ModelProfile.isValid(): Boolean {
            // isBlank is true for empty or whitespace-only text, so an id of "  " fails too;
            // description, compatibility, inference settings, labels and runtime status are not
            // checked.
            return !modelInfo.id.isBlank() &&
                   !modelInfo.version.isBlank() &&
                   !modelInfo.url.isBlank() &&
                   !modelInfo.md5.isBlank()
        }
    }
}
