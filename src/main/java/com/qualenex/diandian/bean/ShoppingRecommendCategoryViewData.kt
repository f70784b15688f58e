/*
 * One recommendation category; only categoryId and pageTitle are required, while other fields
 * default to empty strings or null.
 */
package com.qualenex.diandian.bean

import com.qualenex.diandian.model.MessageSource

data class ShoppingRecommendCategoryViewData(
    val categoryId: String,
    val backgroundUrl: String = "",
    val backgroundSource: MessageSource? = null,
    val pageTitle: String,
    val card: RecommendCategoryCardViewData? = null,
    val deeplink: String = ""
)
