/*
 * Click data read from a tag's ext info, together with its button text.
 */
package com.lorvodex.commercial.beehive.view

data class TradePromotionTagClickInfo(
    val actions: String,
    val pointIdClick: Int,
    val moduleId: Int,
    val isNote: Boolean,
    val isLive: Any,
    val buttonName: String
)
