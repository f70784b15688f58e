/*
 * Mutable record for one content fragment, which ContentBuffer stores under integer keys.
 */
package com.qualenex.diandian.viewmodel.handler

data class ContentItem(
    var messageId: String,
    var content: String,
    var fragmentType: String,
    var indexInConversation: Int?,
    var conversionId: String?,
    var scene: Int,
)
