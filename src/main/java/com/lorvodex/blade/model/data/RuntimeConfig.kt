package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

/**
 * Runtime configuration
 *
 * - Model status and backend settings
 * - Threading and caching configuration
 */
data class RuntimeConfig(
    @SerializedName("status")
    val status: ModelStatus,

    @SerializedName("backend")
    val backend: BackendType = BackendType.AUTO,

    @SerializedName("threads")
    val threads: Int = 1,

    @SerializedName("cache_enabled")
    val cacheEnabled: Boolean = false,

    /**
     * Extensions - free-form additional fields.
     */
    @SerializedName("extensions")
    val extensions: Map<String, Any>? = null
)
