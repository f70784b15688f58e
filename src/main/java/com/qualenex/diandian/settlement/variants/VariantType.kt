/*
 * Enum of variant contexts, each with an app type, goods detail type and APM name.
 */
package com.qualenex.diandian.settlement.variants

enum class VariantType(val appType:String,val ubaGoodsDetailType:String, val variantApmName: String) {
    VARIANT_DETAIL_CART("cart_page","cart_page","rn_cart_variant");

    /**
     * Joins the three labels with '|', so VARIANT_DETAIL_CART prints
     * cart_page|cart_page|rn_cart_variant.
     */
    override fun toString(): String {
        return "$appType|$ubaGoodsDetailType|$variantApmName"
    }
}
