/*
 * Enum with exactly one constant, GOODS2, and no other members.
 */
package com.qualenex.diandian.settlement.variants.component

internal enum class VariantGoods2Qualifiers {
    GOODS2,
}
