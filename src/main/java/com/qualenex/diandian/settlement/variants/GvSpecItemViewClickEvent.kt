package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.repo.SpecOption

/**
 * 存储规格项点击事件信息
 * @param specOption 选择的具体规格数据
 * @param newSelectedState 新选中状态
 */
internal data class GvSpecItemViewClickEvent(
    val specOption: SpecOption,
    val newSelectedState: Boolean
)
