package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

/**
 * Version experiment configuration
 */
data class VersionExperimentConfig(
    @SerializedName("use_version")
    val useVersion: String? = null,

    @SerializedName("config_key")
    val configKey: String? = null
)
