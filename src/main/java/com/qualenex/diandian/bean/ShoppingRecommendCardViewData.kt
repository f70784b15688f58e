/*
 * Pairs categories with a mutable selected index that starts at the first entry.
 */
package com.qualenex.diandian.bean

data class ShoppingRecommendCardViewData(
    val categoryList: List<ShoppingRecommendCategoryViewData>,
    var selectedIndex: Int = 0
)
