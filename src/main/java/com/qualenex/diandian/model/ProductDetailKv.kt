/*
 * Holds one title and description pair, both as non-null strings.
 */
package com.qualenex.diandian.model

data class ProductDetailKv(
    val title: String,
    val description: String
)
