package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

/**
 * 存储footer按钮点击事件信息
 * @param btnInfo 事件对应的具体按钮数据
 */
internal data class GvFooterBtnClickEvent(val btnInfo: GoodsVariantPopupBean.FooterButton)
