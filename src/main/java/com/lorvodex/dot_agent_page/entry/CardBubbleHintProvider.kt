/*
 * Picks the input-bar hint shown for an attached card in two steps. resolveHintKey turns the
 * content's share-message type into a HintKey, and for notes it checks the card bean's isVideo
 * flag to choose video or image. getHintText then looks that key up in hintTexts. Null content, a
 * null type or SEARCH yields no key and so no text.
 */
package com.lorvodex.dot_agent_page.entry

import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.lorvodex.entities.diandian.DianDianShareMessageType
import com.lorvodex.entities.diandian.DotsAttachContent

/**
 * 卡片类型 → 气泡提示文案的确定性映射
 *
 * 根据 [DotsAttachContent.type] 直接映射对应的 hint 文案。
 */
object CardBubbleHintProvider {

    /**
     * type → hint 文案映射表
     * key 使用 [HintKey] 枚举
     */
    val hintTexts: Map<HintKey, String> = mapOf(
        HintKey.IMAGE_NOTE to "对笔记总结或提问...",
        HintKey.VIDEO_NOTE to "对视频总结或提问...",
        HintKey.COMMENT to "对评论提问...",
        HintKey.POI to "对店铺/地点提问...",
        HintKey.PRODUCT to "对商品总结或提问...",
        HintKey.WORD_NOTE to "对划线内容提问...",
        HintKey.PROFILE to "对页面总结或提问..."
    )

    /**
     * hint 文案的标识
     */
    enum class HintKey {
        IMAGE_NOTE,     // 图文笔记
        VIDEO_NOTE,     // 视频笔记
        COMMENT,        // 评论
        POI,            // 店铺/地点
        PRODUCT,        // 商品
        WORD_NOTE,      // 划线
        PROFILE,        // 用户主页
    }

    fun getHintText(content: DotsAttachContent?): String? {
        val key = resolveHintKey(content) ?: return null
        // All seven HintKey values have an entry here, so any resolved key yields a non-empty
        // hint.
        return hintTexts[key]
    }

    fun resolveHintKey(content: DotsAttachContent?): HintKey? {
        if (content == null) return null

        return when (content.type) {
            DianDianShareMessageType.NOTE -> {
                val card = content.data as? DianDianNoteCardBean
                // If data is not a DianDianNoteCardBean or is null, the safe cast gives null and
                // null == true is false, so the note falls back to IMAGE_NOTE.
                if (card?.isVideo == true) HintKey.VIDEO_NOTE else HintKey.IMAGE_NOTE
            }
            DianDianShareMessageType.COMMENT -> HintKey.COMMENT
            DianDianShareMessageType.PROFILE -> HintKey.PROFILE
            DianDianShareMessageType.WORD_NOTE -> HintKey.WORD_NOTE
            DianDianShareMessageType.PRODUCT -> HintKey.PRODUCT
            DianDianShareMessageType.POI -> HintKey.POI

            // Search content gets no hint; the caller then shows the keyboard instead.
            DianDianShareMessageType.SEARCH -> null
            null -> null
        }
    }

}
