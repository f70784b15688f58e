/*
 * Builds a pattern-matching type string from a rich tag's type and its display name.
 */
package com.qualenex.diandian.bluelink.richtext.config

import com.qualenex.diandian.bean.richtag.IRichTagData

/**
 * 将富文本类型转为匹配用的类型串，显示名称不同时以“|”附加
 */
object PatternTypeMapper : (IRichTagData) -> CharSequence {
    override fun invoke(data: IRichTagData): CharSequence {
        data.richType?.let { richType ->
            val displayName = RichConfigManager.toDisplayName(richType)
            // For example "topic" gives "topic|话题", while an unmapped "video" stays "video"
            // because toDisplayName echoes it.
            return if (displayName != richType && displayName.isNotEmpty()) {
                "$richType|$displayName"
            } else {
                richType
            }
        }
        return ""
    }
}
