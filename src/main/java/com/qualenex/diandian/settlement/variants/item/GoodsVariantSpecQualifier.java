/*
 * Enum with one constant, marking an item kind for goods with specifications.
 */
package com.qualenex.diandian.settlement.variants.item;

public enum GoodsVariantSpecQualifier {
    //规格商品
    GOODS_VARIANT_SPEC_ITEM
}
