/*
 * Immutable product card data; only productId and name lack defaults, so callers must always
 * supply them.
 */
package com.qualenex.diandian.bean

import com.qualenex.diandian.model.ChatImageMessage

data class ShoppingCardItemViewData(
    val productId: String,
    val image: ChatImageMessage? = null,
    val name: String,
    val description: String? = null,
    val price: String? = null,
    val isLiked: Boolean = false,
    val deeplink: String = ""
)
