/*
 * Pairs an integer error code with its message text, both non-null.
 */
package com.qualenex.diandian.model

data class ProductDetailErrorState(
    val code: Int,
    val msg: String
)
