package com.qualenex.diandian.settlement.pay.utils

import android.view.View
import io.reactivex.Observable

/**
 * TextBlock 组件产物集合：按顺序给出前置图标、文本、后置图标、价格的视图。
 * - children: 子视图，未生成的位置为 null
 * - clicks: 子视图的点击事件
 */
data class TextBlockViews(
    val children: List<View?>,
    val clicks: Observable<TextBlockClickEvent>
) {
    /**
     * Returns the same four-slot list. Indexes stay fixed even where a slot is null.
     */
    fun getChildrenDirect(): List<View?> = children
}
