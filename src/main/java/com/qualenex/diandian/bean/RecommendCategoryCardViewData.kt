/*
 * Only title is required; imageUrl and description default to empty strings.
 */
package com.qualenex.diandian.bean

data class RecommendCategoryCardViewData(
    val imageUrl: String = "",
    val title: String,
    val description: String = "",
)
