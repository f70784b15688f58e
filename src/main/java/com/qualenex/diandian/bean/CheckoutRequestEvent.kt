/*
 * Names the SKU ids to check out, with optional chat and message ids.
 */
package com.qualenex.diandian.bean

data class CheckoutRequestEvent(
    val skuIds: List<String>,
    val chatId: String = "",
    val messageId: String = ""
)
