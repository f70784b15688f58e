package com.lorvodex.dots.track

/**
 * 点点-输入框追踪所需数据
 *
 * @property toastSource 点点toast的来源
 * @property goodsId 商品ID
 * @property relatedNoteId 关联笔记ID
 * @property poiId POI ID
 * @property userId 用户ID
 * @property noteCount 关联的笔记数量
 */
data class DotsInputAttachmentTrackInfo(
    val toastSource: DotsToastSource = DotsToastSource.NO_INHERIT_CONTENT,
    val goodsId: String? = null,
    val relatedNoteId: String? = null,
    val poiId: String? = null,
    val userId: String? = null,
    val noteCount: Int? = null
)
