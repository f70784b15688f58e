/*
 * Records a failed share-link request as an APM event; requestId (0 unless set) and extraParams
 * are assigned after construction, and invoke throws if extraParams was never set.
 */
package com.lorvodex.dots.network

class SearchShareLinkErrorHandler : (Throwable) -> Unit {
    var requestId: Long = 0
    lateinit var extraParams: Map<String, Any>

    override fun invoke(throwable: Throwable) {
        DotsApiService.trackApmEvent("/api/sns/search/v1/dqa/share/link", requestId, success = false, errorMessage = throwable.message ?: "", map = extraParams)
    }
}
