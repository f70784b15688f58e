/*
 * Reports a failed text-to-image request as an APM event, sending the request id, the throwable's
 * message (empty when null) and the extra params.
 */
package com.lorvodex.dots.network

class GetTextToImageErrorHandler(private val requestId: Long, private val extraParams: Map<String, Any?>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        DotsApiService.trackApmEvent("/api/sns/inspiration/text2img/common", requestId, success = false, errorMessage = throwable.message ?: "", map = extraParams as Map<String, Any>)
    }
}
