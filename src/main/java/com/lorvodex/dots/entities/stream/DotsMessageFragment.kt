/*
 * Gson model of one fragment of a streamed message, holding its text, images, filters, recommended
 * texts, thinking progress, elements and base link.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.common.DotsExtInfo
import com.lorvodex.dots.entities.common.DotsImageInfo
import com.lorvodex.dots.entities.offline.DotsElementData
import com.lorvodex.dots.entities.offline.DotsFilterInfo

class DotsMessageFragment {
    /**
     * The private setter keeps outside Kotlin code from assigning this, so only deserialization
     * fills it; queryStatus below works the same way.
     */
    @SerializedName("ext_info")
    var extInfo: DotsExtInfo? = null
        private set

    @SerializedName("query_status")
    var queryStatus: DotsFragmentQueryStatus? = null
        private set

    @SerializedName("text")
    var text: String = ""

    @SerializedName("images")
    var image: MutableList<DotsImageInfo> = mutableListOf()

    @SerializedName("table_filter")
    val filter: List<DotsFilterInfo> = emptyList()

    /**
     * Both index and type stay -1 when the JSON omits them.
     */
    @SerializedName("index_in_msg")
    var indexInMsg: Int = -1

    @SerializedName("fragment_type")
    var fragmentType: Int = -1

    @SerializedName("recommend_text_list")
    val recommendTextList: MutableList<String> = mutableListOf()

    /**
     * Read from the singular key thinking_progress_item; each entry gives its phase through
     * toPhase.
     */
    @SerializedName("thinking_progress_item")
    var thinkingProgresses: List<DotsFragmentThinkingProgressItem> = mutableListOf()

    @SerializedName("base_deeplink")
    val underlineBaseLink: String = ""

    @SerializedName("elements")
    var elements: List<DotsElementData> = emptyList()
}
