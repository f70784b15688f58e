/*
 * Records a failed share-image request as an APM event, passing the extra params through as given
 * together with the request id and error message.
 */
package com.lorvodex.dots.network

class ShareImageErrorHandler(private val requestId: Long, private val extraParams: Map<String, Any>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        DotsApiService.trackApmEvent("/api/sns/agentspark/dot/messages/share_image", requestId, success = false, errorMessage = throwable.message ?: "", map = extraParams)
    }
}
