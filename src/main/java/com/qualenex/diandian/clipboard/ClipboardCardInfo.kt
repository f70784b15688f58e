/*
 * Holds the card data parsed from a clipboard link as an immutable value, with hand-written
 * equality, hashing and string form covering all nine properties. Only equals first gives
 * PatchProxy the chance to supply its result. hashCode and toString always compute directly from
 * the fields, so two cards that compare equal produce the same hash.
 */
package com.qualenex.diandian.clipboard

import com.lorvodex.robust.PatchProxy

/**
 * 剪切板卡片信息
 *
 * 携带从剪切板链接解析后的卡片数据。
 *
 * @property cardType 卡片类型
 * @property title 展示标题（必填）
 * @property subTitle 副标题（可选）
 * @property coverUrl 封面图 URL（可选）
 * @property authorName 作者名称（可选）
 * @property sourceId 来源 ID（如笔记 ID）
 * @property originalLink 原始链接
 * @property originContent 原始分享内容全文
 * @property extraData 额外数据（可选）
 */
data class ClipboardCardInfo(
    val cardType: String,
    val title: String,
    val subTitle: String?,
    val coverUrl: String?,
    val authorName: String?,
    val sourceId: String,
    val originalLink: String,
    val originContent: String,
    val extraData: Map<String, Any>?
) {

    override fun equals(other: Any?): Boolean {
        // If PatchProxy reports the call as supported, its result replaces the whole field
        // comparison below.
        val patchProxy = PatchProxy.proxy1Para(other, this, ClipboardCardInfo::class.java, 316)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        } else if (this === other) return true
        if (other !is ClipboardCardInfo) return false

        // Fields are checked in declaration order, and the first mismatch returns false. Nullable
        // fields count as equal when both sides are null.
        if (cardType != other.cardType) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (coverUrl != other.coverUrl) return false
        if (authorName != other.authorName) return false
        if (sourceId != other.sourceId) return false
        if (originalLink != other.originalLink) return false
        if (originContent != other.originContent) return false
        if (extraData != other.extraData) return false

        return true
    }

    /**
     * Uses the same nine fields as equals, so equal instances hash alike. Null fields contribute
     * 0. With only two fields the result would be 31 * cardType.hashCode() + title.hashCode().
     */
    override fun hashCode(): Int {
        var result = cardType.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + (authorName?.hashCode() ?: 0)
        result = 31 * result + sourceId.hashCode()
        result = 31 * result + originalLink.hashCode()
        result = 31 * result + originContent.hashCode()
        result = 31 * result + (extraData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The output includes originContent and extraData in full, so logging a card prints the
        // whole shared text.
        return "ClipboardCardInfo(cardType=$cardType, title=$title, subTitle=$subTitle, coverUrl=$coverUrl, authorName=$authorName, sourceId=$sourceId, originalLink=$originalLink, originContent=$originContent, extraData=$extraData)"
    }
}
