/*
 * Holds the per-feature profile lists that Gson reads from snake_case JSON keys: feature names,
 * weights, maximum values and the names listed under need_lg_feature_name. Every property is
 * private and defaults to an empty list.
 */
package com.lorvodex.blade.profile

import com.google.gson.annotations.SerializedName

data class Profile(
        @SerializedName("feature_name")
        private val featureName: List<String> = emptyList(),
        @SerializedName("feature_weight")
        private val featureWeight: List<Float> = emptyList(),
        @SerializedName("feature_max_value")
        private val featureMaxValue: List<Float> = emptyList(),
        @SerializedName("need_lg_feature_name")
        private val needLgFeatureName: List<String> = emptyList(),
)
