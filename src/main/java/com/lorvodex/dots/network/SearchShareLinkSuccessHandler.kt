/*
 * Records a successful share-link request as an APM event; the share link is not read, requestId
 * stays 0 unless set, and extraParams must be assigned before invoke or reading it throws.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.share.DotsShareLink

class SearchShareLinkSuccessHandler : (DotsShareLink) -> Unit {
    var requestId: Long = 0
    lateinit var extraParams: Map<String, Any?>

    override fun invoke(shareLink: DotsShareLink) {
        DotsApiService.trackApmEvent("/api/sns/search/v1/dqa/share/link", requestId, success = true, map = extraParams as Map<String, Any>)
    }
}
