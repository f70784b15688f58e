package com.qualenex.diandian.model

/**
 * highLight defaults to null, so a suggestion may have no highlighted range.
 */
data class SearchSugModel(
    val content: String,
    // 用于存放高亮区间，Pair<key, value> -> Pair<startIndex, endIndex>
    val highLight: Pair<Int, Int>? = null
)
