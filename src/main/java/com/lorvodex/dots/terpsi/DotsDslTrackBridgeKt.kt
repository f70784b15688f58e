/*
 * Forwards a TrackerBuilder event to UBATrackerUtils.dotsSparkDslEvent together with the raw track
 * map. The action comes first from the map, then from the event builder. Common params are taken
 * from the builder's targets and the map in a fixed fallback order per field. Extras are builder
 * fields copied into an ordered map. Map lookups compare normalized keys and also search nested
 * maps.
 */
package com.lorvodex.dots.terpsi

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.tracker.UBATrackerUtils.DotsRebornCommonParams
import com.lorvodex.smarttracking.core.TrackerBuilder
import red.data.platform.tracker.TrackerModel.NormalizedAction
import red.data.platform.tracker_lite.TrackLite.Action

/**
 * Matches a lowercase letter or digit followed by an uppercase letter, so an underscore can be
 * inserted between them; "answerMessageId" becomes "answer_message_id" after lowercasing.
 */
private val camelBoundaryRegex = "([a-z0-9])([A-Z])".toRegex()

/**
 * Dots 通用 Spark DSL 埋点桥接基础 API。
 *
 * 该文件包含通用转发逻辑：
 * - 使用外部 Action
 * - 拍平公参
 * - 基于 Map 的扩展参数
 */

/**
 * 发送 Dots 通用 DSL 事件。
 *
 * 内部统一处理 action / 公参 / 扩展参数。
 */
internal fun TrackerBuilder.sendDotsEvent(type: Int, trackData: Map<Any, Any>) {
    UBATrackerUtils.dotsSparkDslEvent(
        type,
        resolveAction(this, trackData),
        buildCommonParams(this, trackData),
        trackData,
        buildTrackParams(this)
    )
}

/**
 * 解析当前事件使用的 action。
 */
private fun resolveAction(builder: TrackerBuilder, params: Map<Any, Any>): Action {
    // Any of the three spellings matches after normalization. If the number has no Action, this is
    // null and the builder decides.
    val actionFromParams = params.findInteger("action", "action_type", "actionType")
        ?.let { Action.forNumber(it) }
    if (actionFromParams != null) return actionFromParams

    val normalizedAction = builder.eventBuilder?.normalizedAction

    // A missing or unlisted normalized action falls back to the event builder's numeric
    // actionType. With no event builder, or a number that has no Action, the result is
    // DEFAULT_ACTION.
    return when (normalizedAction) {
        NormalizedAction.impression -> Action.IMPRESSION
        NormalizedAction.click -> Action.CLICK
        NormalizedAction.pageview -> Action.PAGE_VIEW
        NormalizedAction.page_end -> Action.PAGE_END
        NormalizedAction.impression_end -> Action.IMPRESSION_END
        else -> builder.eventBuilder?.let { Action.forNumber(it.actionType) } ?: Action.DEFAULT_ACTION
    }
}

/**
 * 构造 DSL 公参对象。
 */
private fun buildCommonParams(builder: TrackerBuilder, params: Map<Any, Any>): DotsRebornCommonParams {
    val dotsBuilder = findDotsBuilder(builder)
    val searchTarget = builder.searchTargetBuilder
    val messageTarget = builder.messageTargetBuilder
    val indexBuilder = builder.indexBuilder

    val pageSource = dotsBuilder?.pageId.orEmpty()
    // An empty search result source counts as absent, so the dots sourceName is used instead.
    val refSource = nullIfEmpty(searchTarget?.searchResultSource)
        ?: dotsBuilder?.sourceName.orEmpty()
    val refId = dotsBuilder?.refId.orEmpty()
    val channelId = dotsBuilder?.channelId.orEmpty()
    // Empty strings from the targets or the map count as absent, and the field ends as "" when
    // every source is empty.
    val messageId = nullIfEmpty(messageTarget?.messageId)
        ?: params.findString("message_id", "messageId")
        ?: ""
    val answerMessageId = nullIfEmpty(messageTarget?.answerMessageId)
        ?: nullIfEmpty(searchTarget?.answerMessageId)
        ?: params.findString("answer_message_id", "answerMessageId")
        ?: ""
    // Only a position above zero is used. Unlike the string fields, this can stay null when the
    // map has no integer either.
    val answerMessageOrder = positiveOrNull(indexBuilder?.objectPosition)
        ?: params.findInteger("answer_message_order", "answerMessageOrder")
    // Here the map value wins over the search target, which is the reverse order of the other
    // fields.
    val bubbleType = params.findString("bubble_type", "bubbleType")
        ?: nullIfEmpty(searchTarget?.bubbleType)
        ?: ""

    return DotsRebornCommonParams(
        pageSource = pageSource,
        refSource = refSource,
        refId = refId,
        channelId = channelId,
        messageId = messageId,
        answerMessageId = answerMessageId,
        answerMessageOrder = answerMessageOrder,
        bubbleType = bubbleType
    )
}

/**
 * Later writes to the same key replace the value but keep its first insertion position. A null
 * value is still stored as an entry.
 */
private fun buildTrackParams(builder: TrackerBuilder): Map<String, Any?> {
    val extras = linkedMapOf<String, Any?>()

    findDotsBuilder(builder)?.let { dotsBuilder ->
        extras["is_thinking"] = dotsBuilder.messageId
        extras["if_authentic_toolcall"] = dotsBuilder.timestamp
        extras["authentic_tool_type"] = dotsBuilder.sessionId
    }

    builder.eventBuilder?.let { track ->
        extras["module_id"] = positiveOrNull(track.moduleId)
        extras["is_goto"] = positiveOrNull(track.isGoto)
    }

    builder.searchTargetBuilder?.let { searchTarget ->
        extras["search_result_source"] = searchTarget.searchResultSource
        extras["answer_message_id"] = searchTarget.answerMessageId
        extras["bubble_type"] = searchTarget.bubbleType
    }

    builder.messageTargetBuilder?.let { messageTarget ->
        extras["message_id"] = messageTarget.messageId
        // When both targets exist, this replaces the answer_message_id written from the search
        // target, even with null.
        extras["answer_message_id"] = messageTarget.answerMessageId
    }

    builder.indexBuilder?.let { indexBuilder ->
        extras["object_position"] = positiveOrNull(indexBuilder.objectPosition)
        extras["object_index_in_tab"] = positiveOrNull(indexBuilder.objectIndexInTab)
        extras["component_id"] = indexBuilder.componentId
        extras["component_name"] = indexBuilder.componentName
        extras["component_property_type"] = indexBuilder.componentPropertyType
        extras["sub_channel_type"] = indexBuilder.subChannelType
        extras["content_id"] = indexBuilder.contentId
        extras["content_name"] = indexBuilder.contentName
        extras["content_type"] = indexBuilder.contentType
        extras["position"] = indexBuilder.position
        extras["component_style"] = indexBuilder.componentStyle
        extras["edition_type"] = indexBuilder.editionType
    }

    return extras
}

/**
 * 从扩展参数 Map 中按候选 key 查找首个匹配值，并支持嵌套查找。
 *
 * 按顺序遍历每个条目：key 命中则返回其值，否则若值为 Map 则递归查找。
 */
private fun Map<*, *>.findValue(vararg keys: String): Any? {
    // Candidate keys are normalized once, so "actionType" and "action_type" compare equal.
    val normalizedKeys = keys.map(String::normalizeKey).toSet()

    // Search is depth-first in entry order. A nested match inside an earlier entry wins over a
    // matching top-level key that comes later.
    entries.forEach { (rawKey, value) ->
        val normalizedKey = rawKey?.toString()?.normalizeKey()
        if (normalizedKey != null && normalizedKey in normalizedKeys) {
            // A matching key ends the search even when its value is null.
            return value
        }
        if (value is Map<*, *>) {
            value.findValue(*keys)?.let { return it }
        }
    }

    return null
}

/**
 * 从扩展参数 Map 中查找首个字符串值。
 */
private fun Map<*, *>.findString(vararg keys: String): String? = findValue(*keys)?.toString()?.takeIf { it.isNotEmpty() }

/**
 * 从扩展参数 Map 中查找首个整型值。
 */
private fun Map<*, *>.findInteger(vararg keys: String): Int? = findValue(*keys)?.asInteger()

/**
 * 将 Map key 统一归一化为蛇形格式，便于匹配 action / snake_case / lowerCamel 等不同写法。
 */
private fun String.normalizeKey(): String =
    trim()
        .replace(camelBoundaryRegex, "$1_$2")
        .replace("-", "_")
        .lowercase()

private fun positiveOrNull(value: Int?): Int? = value?.takeIf { it > 0 }

private fun nullIfEmpty(value: String?): String? = value?.takeIf { it.isNotEmpty() }

/**
 * Numbers are truncated, so 2.9 gives 2. A string must be a plain integer, so "2.0" gives null.
 */
private fun Any.asInteger(): Int? = when (this) {
    is Number -> toInt()
    is String -> toIntOrNull()
    else -> null
}
