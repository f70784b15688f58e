/*
 * Holds the details of one share action: what is shared and how, plus its type, page source,
 * channel, id and url, which are var and can be set after construction.
 */
package com.lorvodex.entities.share.model

data class ShareTraceEntity(
    var shareType: String,
    val shareMode: String,
    val shareContent: String,
    val shareContentId: String? = null,
    val shareSource: String? = null,
    var pageSource: String? = null,
    var shareChannel: String = "",
    var shareId: String? = null,
    var shareUrl: String? = null) {}
