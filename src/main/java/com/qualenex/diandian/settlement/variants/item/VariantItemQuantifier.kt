/*
 * Declares an enum with the single constant ADDRESS.
 */
package com.qualenex.diandian.settlement.variants.item

enum class VariantItemQuantifier {
    ADDRESS, //地址
}
