package com.lorvodex.fortuna.smart.model

import com.google.gson.annotations.SerializedName

/**
 * updateDataModel 数据绑定
 */
data class UpdateDataModelData(
    @SerializedName("surface_id") val surfaceId: String,
    val path: String?,
    val value: Any?,
)
