package com.qualenex.diandian.settlement.variants.widget

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

// true only when both the background color and the text color are set
fun isBlankButtonStyle(info: GoodsVariantPopupBean.ButtonUiInfo?): Boolean {
    // A null info counts as not set and returns false.
    val blank: Boolean = if (info == null) {
        false
    } else {
        !info.bgColor.isNullOrBlank() && !info.textColor.isNullOrBlank()
    }
    return blank
}
