/*
 * Builds click data for a promotion tag from its loosely typed map. Each field reads either a
 * camelCase or a snake_case key and tolerates values stored as numbers, strings or booleans. The
 * button text comes from the tag's content map, then its content list, then a plain content entry.
 */
package com.lorvodex.commercial.beehive.view

private fun Any?.toStringKeyedMap(): Map<String, Any?>? {
    val map = this as? Map<*, *> ?: return null
    return if (map.keys.all { it is String }) {
        @Suppress("UNCHECKED_CAST")
        map as Map<String, Any?>
    } else {
        null
    }
}

private fun Any?.toBooleanValue(defaultValue: Boolean): Boolean = when (this) {
    is Boolean -> this
    is Number -> toInt() != 0
    is String -> toBooleanStrictOrNull() ?: defaultValue
    else -> defaultValue
}

private fun Any?.toIntValue(defaultValue: Int): Int = when (this) {
    is Number -> toInt()
    is String -> toIntOrNull() ?: defaultValue
    else -> defaultValue
}

internal fun parseTagClickInfo(tag: Map<String, Any?>): TradePromotionTagClickInfo? {
    // The snake_case key is tried first, and only a null falls through to the other key. Without a
    // string-keyed ext info map there is no click info at all.
    val tagExtInfo = (tag["tag_ext_info"] ?: tag["tagExtInfo"])
        .toStringKeyedMap()
        ?: return null
    return TradePromotionTagClickInfo(
        actions = tagExtInfo["actions"]?.toString().orEmpty(),
        pointIdClick = ((tagExtInfo["pointIdClick"] ?: tagExtInfo["point_id_click"]).toIntValue(0)),
        moduleId = ((tagExtInfo["moduleId"] ?: tagExtInfo["module_id"]).toIntValue(0)),
        isNote = ((tagExtInfo["isNote"] ?: tagExtInfo["is_note"]).toBooleanValue(false)),
        isLive = tagExtInfo["isLive"] ?: tagExtInfo["is_live"] ?: false,
        buttonName = parseTagContentText(tag)
    )
}

private fun parseTagContentText(map: Map<String, Any?>): String {
    val tagContent = (map["tag_content"] ?: map["tagContent"]).toStringKeyedMap()
    // A content map wins even when its content is missing, in which case the result is empty and
    // the list is never read.
    if (tagContent != null) {
        return tagContent["content"]?.toString().orEmpty()
    }

    val tagContentList = (map["tag_content_list"] ?: map["tagContentList"]) as? List<*>
    if (tagContentList != null) {
        tagContentList.forEach { item ->
            val itemMap = item.toStringKeyedMap()
            val content = itemMap?.get("content")?.toString()
            // Items that are not maps or have empty content are skipped, so the first non-empty
            // text wins.
            if (!content.isNullOrEmpty()) {
                return content
            }
        }
    }

    return map["content"]?.toString().orEmpty()
}
