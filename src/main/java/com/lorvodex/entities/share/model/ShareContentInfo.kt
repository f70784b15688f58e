package com.lorvodex.entities.share.model

/**
 * Only businessName and subBusiness are required; the other fields default to null when omitted.
 */
data class ShareContentInfo(
    // server端业务名
    val businessName: String,
    // server端子业务枚举
    val subBusiness: ServerSubBusiness,
    // 分享对象id
    val shareObjectId: String? = null,
    // 需要替换的模板信息 placeholders[key] to newValue
    val placeholders: Map<String, String>? = null,
    // 兜底物料信息
    val extraInfo: ShareContentExtraInfo? = null
)
