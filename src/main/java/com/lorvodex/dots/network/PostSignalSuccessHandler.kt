/*
 * Records a successful signal post as an APM event; the received data is not read, and only the
 * request id is sent.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.signal.DotsSignalReceivedData

class PostSignalSuccessHandler(private val requestId: Long) : (DotsSignalReceivedData) -> Unit {
    override fun invoke(signalReceivedData: DotsSignalReceivedData) {
        DotsApiService.trackApmEvent("/api/search/v11/dqa/signal", requestId, success = true)
    }
}
