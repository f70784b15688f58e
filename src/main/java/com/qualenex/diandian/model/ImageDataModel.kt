package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

/**
 * 图片数据模型
 */
data class ImageDataModel(
	@SerializedName("imgs") val images: List<Image>,
	@SerializedName("type") val type: String
)
