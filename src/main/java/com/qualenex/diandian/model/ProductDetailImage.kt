/*
 * Pairs an image's id with its URL, both as plain strings.
 */
package com.qualenex.diandian.model

data class ProductDetailImage(
    val id: String,
    val url: String
)
