package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.repo.SpecOption

/**
 * 选择规格项点击事件
 * @param specOption 选择的具体规格数据
 * @param newSelectedState 新选中状态
 */
internal data class GvSpecItemFoldBarClickEvent(
    val specOption: SpecOption,
    val newSelectedState: Boolean
)
