package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.repo.SpecKey

/**
 * 存储规格类型点击事件信息。
 * @param specKey 规格分类标识。
 */
internal data class GvSpecBarClickEvent(val specKey: SpecKey)
