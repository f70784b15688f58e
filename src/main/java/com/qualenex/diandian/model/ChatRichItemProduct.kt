/*
 * Holds one chat answer item listing product cards, tracking which image URLs are selected and
 * whether selection is allowed.
 */
package com.qualenex.diandian.model

import com.qualenex.diandian.bean.ProductCard

/**
 * Collect and source default off, and copy() shares the same selected-URL set.
 */
data class ChatRichItemProduct(
    override var msgId: String,
    override var generateId: String,
    val productList: List<ProductCard>,
    var isComplete: Boolean = false,
    override var isSupportCollect: Boolean = false,
    override var isSupportSource: Boolean = false,
    val selectedImageUrls: MutableSet<String> = mutableSetOf(),
    val canSelect: Boolean = true,
    override var seqId: Int? = null,
) : ChatAnswerRichItem
