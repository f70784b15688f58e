/*
 * Hands the receiver to GoodsDetailSkinUtils.resolveResColor and returns its result unchanged.
 */
package com.qualenex.diandian.settlement.utils

inline fun Int.resolveCommercialResColor(): Int {
    return GoodsDetailSkinUtils.resolveResColor(this)
}
