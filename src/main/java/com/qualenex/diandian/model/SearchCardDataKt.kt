/*
 * Turns a SearchResultItem into the SearchCardData that the dynamic card library renders with the
 * configured DSL template. toSearchCardData wraps that template as CardTypeData.Dsl and flattens
 * the item's display fields into a JSON string for it. The history link from buildSearchCardSchema
 * goes into that JSON under "link".
 */
@file:JvmName("SearchCardDataKt")

package com.qualenex.diandian.model

import com.google.gson.JsonObject
import com.qualenex.diandian.config.SearchCardConfig
import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.qualenex.lib_dynamic_card.spec.FallbackSpec
import com.lorvodex.push.RouterManager

/**
 * Keys must match what the template reads; has_summary is false only for an empty summary, so
 * whitespace still counts as present.
 */
private fun buildSearchCardRenderData(item: SearchResultItem): String = JsonObject().apply {
    addProperty("title", item.title)
    addProperty("summary", item.summary)
    addProperty("date_text", item.dateText)
    addProperty("keyword", item.keyword)
    addProperty("link", buildSearchCardSchema(item))
    addProperty("has_summary", item.summary.isNotEmpty())
}.toString()

/**
 * The link is built from chatId, topicId and startCreateAt.
 */
fun buildSearchCardSchema(item: SearchResultItem): String =
    RouterManager.buildHistoryUrl(item.chatId, item.topicId, item.startCreateAt)

fun SearchResultItem.toSearchCardData(
    config: SearchCardConfig,
): SearchCardData? {
    // No template configured means no card at all; the caller gets null. Otherwise the fallback
    // shows only the title, with no icon.
    val template = config.templateInfo ?: return null
    return SearchCardData(
        source = this,
        parsedTypeData = CardTypeData.Dsl(template),
        renderData = buildSearchCardRenderData(this),
        fallback = FallbackSpec(
            iconUrl = null,
            text = title,
        ),
    )
}
