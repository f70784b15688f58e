/*
 * Holds one element of a thinking stream, which Gson fills from snake_case JSON keys. The element
 * carries its text, phase, round and step ids, and display details such as title, emoji and
 * lottie. It can also hold lists of carousel titles and sources, plus nested search stats and a
 * suffix.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use,
 * and keys missing from the JSON keep empty strings or null. Unlike the suffix class, this is not
 * a data class, so two instances are equal only if they are the same object.
 */
@Keep
class DotsThinkingElementData(
    @SerializedName("content")
    val content : String = "",
    @SerializedName("action")
    val action : String = "",
    @SerializedName("response")
    val response: String = "",
    @SerializedName("part_kind")
    val partKind: String = "",
    @SerializedName("phase")
    val phase: String = "",
    @SerializedName("round_id")
    val roundId : String = "",
    @SerializedName("step_id")
    val stepId: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("carousel_title_list")
    val carouselTitleList: List<String>? = null,
    @SerializedName("snippet")
    val snippet : String = "",
    @SerializedName("description")
    val description : String = "",
    @SerializedName("emoji")
    val emoji : String = "",
    @SerializedName("lottie")
    val lottie : String = "",
    @SerializedName("visible")
    val visible: Boolean? = null,
    @SerializedName("sources")
    val sources: List<DotsAdaptiveThinkingSourceData>? = null,
    @SerializedName("search_stats")
    val searchStats: DotsAdaptiveThinkingSearchStatsData? = null,
    @SerializedName("suffix")
    val suffix: DotsThinkingSuffixData? = null,
)
