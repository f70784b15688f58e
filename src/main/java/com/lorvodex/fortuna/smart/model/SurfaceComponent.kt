package com.lorvodex.fortuna.smart.model

import com.google.gson.annotations.SerializedName

/**
 * 渲染组件
 */
data class SurfaceComponent(
    val id: String,
    val component: String,
    @SerializedName("parent_id") val parentId: String?,
    val props: Map<String, Any?>?,
    val action: SurfaceAction?,
)
