package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

/**
 * A unique model information entry in the index.
 */
data class ModelIndexItem(
    @SerializedName("id")
    val id: String,

    @SerializedName("versions")
    val versions: List<ModelVersionInfo>,

    @SerializedName("experiment_flag")
    val experimentFlag: String? = null
)
