package com.qualenex.diandian.model

/**
 * 图片压缩信息
 */
data class ImageCompressMeta(
	val originalLongEdgePx: Int,
	val originalSizeKb: Long,
	val wasCompressed: Boolean
)
