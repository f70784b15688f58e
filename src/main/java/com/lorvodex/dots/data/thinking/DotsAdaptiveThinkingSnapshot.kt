/*
 * Turns a thinking snapshot into a nested map of event parameters. The snapshot writes its header
 * fields, then maps each step, and each step maps its sources, search stats and suffix through the
 * private extension functions below. Optional strings are left out when empty, nullable counts are
 * left out when null and are written as Long, and empty lists or empty stats maps are dropped, so
 * a missing key means the value is absent.
 */
package com.lorvodex.dots.data.thinking

import com.lorvodex.dots.element.output.DotsAdaptiveThinkingSearchStats
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingSource
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.dots.element.output.DotsThinkingSuffix

/** 单次思考的快照，把语义步骤投影给两个消费面。 */
data class DotsAdaptiveThinkingSnapshot(
    val thinkingMsgId: String,
    val targetScene: DotsAdaptiveThinkingTargetScene,
    val runtimeStatus: DotsAdaptiveThinkingRuntimeStatus,
    val steps: List<DotsAdaptiveThinkingStepElement>
) {
    /**
     * Enums are written by wireValue, not by name, so SOURCE_PANEL is reported as 1, and steps
     * keep their list order.
     */
    fun toEventParams(): Map<String, Any?> = mapOf(
        "schema_version" to SCHEMA_VERSION,
        "thinking_msg_id" to thinkingMsgId,
        "target_scene" to targetScene.wireValue,
        "runtime_status" to runtimeStatus.wireValue,
        "steps" to steps.map { it.toEventMap() }
    )

    companion object {
        // Every map built by toEventParams carries this as schema_version.
        const val SCHEMA_VERSION: Int = 1
    }
}

/** 空字符串视为缺失，不写入事件字段。 */
private fun DotsAdaptiveThinkingStepElement.toEventMap(): Map<String, Any?> = buildMap {
    // step_id, part_kind, phase and title are written even when empty, unlike the optional strings
    // below.
    put("step_id", stepId)
    put("part_kind", partKind)
    put("phase", phase)
    roundId.takeIf { it.isNotEmpty() }?.let { put("round_id", it) }
    put("title", title)
    if (carouselTitleList.isNotEmpty()) {
        put("carousel_title_list", carouselTitleList)
    }
    snippet.takeIf { it.isNotEmpty() }?.let { put("snippet", it) }
    description.takeIf { it.isNotEmpty() }?.let { put("description", it) }
    emoji.takeIf { it.isNotEmpty() }?.let { put("emoji", it) }
    lottie.takeIf { it.isNotEmpty() }?.let { put("lottie", it) }
    if (sources.isNotEmpty()) {
        put("sources", sources.map { it.toEventMap() })
    }
    // If both counts are null, the stats map is empty and search_stats is left out, not sent as an
    // empty map.
    searchStats?.toEventMap()?.takeIf { it.isNotEmpty() }?.let { put("search_stats", it) }
    // Any non-null suffix is written, always with all three of its fields.
    suffix?.let { put("suffix", it.toEventMap()) }
}

/**
 * source_type, source_id, rank and url are always written, and the other strings only when
 * non-empty.
 */
private fun DotsAdaptiveThinkingSource.toEventMap(): Map<String, Any> = buildMap {
    put("source_type", sourceType)
    put("source_id", sourceId)
    put("rank", rank)
    put("url", url)
    title.takeIf { it.isNotEmpty() }?.let { put("title", it) }
    coverUrl.takeIf { it.isNotEmpty() }?.let { put("cover_url", it) }
    nickname.takeIf { it.isNotEmpty() }?.let { put("nickname", it) }
    avatarUrl.takeIf { it.isNotEmpty() }?.let { put("avatar_url", it) }
    // Integer counts are widened with toLong so every count in the event has the same numeric
    // type.
    likedCount?.let { put("liked_count", it.toLong()) }
    siteName.takeIf { it.isNotEmpty() }?.let { put("site_name", it) }
    logoUrl.takeIf { it.isNotEmpty() }?.let { put("logo_url", it) }
}

private fun DotsAdaptiveThinkingSearchStats.toEventMap(): Map<String, Any> = buildMap {
    experienceCount?.let { put("experience_count", it.toLong()) }
    marketingFilteredCount?.let { put("marketing_filtered_count", it.toLong()) }
}

private fun DotsThinkingSuffix.toEventMap(): Map<String, Any> = mapOf(
    "icon" to icon,
    "icon_dark" to iconDark,
    "text" to text
)
