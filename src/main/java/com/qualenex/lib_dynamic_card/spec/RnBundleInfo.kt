package com.qualenex.lib_dynamic_card.spec

import com.google.gson.annotations.SerializedName

/**
 * 动态卡片RN_BUNDLE信息
 */
data class RnBundleInfo(
    @SerializedName("bundle_url") val bundleUrl: String,
    @SerializedName("component_name") val componentName: String,
    @SerializedName("min_bundle_version") val minBundleVersion: String?
)
