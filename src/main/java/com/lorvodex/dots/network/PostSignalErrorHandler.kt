/*
 * Records a failed signal post as an APM event with its request id and error message.
 */
package com.lorvodex.dots.network

class PostSignalErrorHandler(private val requestId: Long) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        DotsApiService.trackApmEvent("/api/search/v11/dqa/signal", requestId, success = false, errorMessage = throwable.message ?: "")
    }
}
