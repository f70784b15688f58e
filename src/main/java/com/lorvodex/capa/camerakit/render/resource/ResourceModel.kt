package com.lorvodex.capa.camerakit.render.resource

/**
 * 算法模型数据
 *
 */
data class ResourceModel(
    var type: Int,
    var path: String,
    var builtin: Boolean
)
