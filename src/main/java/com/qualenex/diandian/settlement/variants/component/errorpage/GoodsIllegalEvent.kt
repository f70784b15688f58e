package com.qualenex.diandian.settlement.variants.component.errorpage

/**
 * 商品违规事件
 * @property state 提示文案
 */
data class GoodsIllegalEvent(
    val state: String = "商品太火爆啦～请稍后再试"
)
