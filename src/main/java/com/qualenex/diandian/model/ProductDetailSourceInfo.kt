/*
 * Holds source note info; only noteId is required, and every other field defaults to null.
 */
package com.qualenex.diandian.model

data class ProductDetailSourceInfo(
    val noteId: String,
    val icon: String? = null,
    val title: String? = null,
    val content: String? = null,
    val rnDeepLink: String? = null,
    val url: String? = null
)
