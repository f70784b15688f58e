/*
 * Wraps the response bodies of requests tagged with a Stream, so download progress feeds network
 * quality estimation. intercept proceeds with the request first. Only when NQE is enabled and the
 * tag exists does it swap the body for a ProgressResponseBody driven by a listener from
 * createProgressListener. That listener marks the tag's business as streaming on its first
 * callback, logs speed about once per second, and closes streaming on completion or, if already
 * started, on error. Timing comes from SystemClock.elapsedRealtime, while formatBytes and
 * formatSpeed only shape log text.
 */
package com.lorvodex.net.nqev2.download

import android.os.SystemClock
import com.lorvodex.net.nqev2.NQEManager
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.robust.PatchProxy
import okhttp3.Interceptor
import okhttp3.Response

internal class ProgressInterceptor : Interceptor {
    data class Config(val enable: Boolean = false)

    companion object

    /**
     * Request tag whose tag string becomes the business key passed to setAPPStreaming and
     * closeAPPStreaming.
     */
    class Stream(val tag: String = "ProgressInterceptor")

    override fun intercept(chain: Interceptor.Chain): Response {
        val patchProxyResult = PatchProxy.proxy1Para(chain, this, ProgressInterceptor::class.java, 44323)
        if (patchProxyResult.isSupported) return patchProxyResult.result as Response
        val original = chain.request()
        val stream = original.tag(Stream::class.java)
        // 继续处理请求
        val response = chain.proceed(original)
        /**
         * Untagged requests, disabled NQE or a null body return the original response untouched.
         */
        if (!NQEManager.getConfigHelper().nqeConfig.enable || stream == null) return response
        val body = response.body()
        // 使用自定义的 ResponseBody 包装原始响应体
        return response.newBuilder()
            .body(ProgressResponseBody(body ?: return response, createProgressListener(stream.tag)))
            .build()
    }

    fun createProgressListener(business: String): ProgressListener {
        val patchProxyResult = PatchProxy.proxy1Para(business, this, ProgressInterceptor::class.java, 44330)
        if (patchProxyResult.isSupported) return patchProxyResult.result as ProgressListener
        return object : ProgressListener {
            /**
             * Per-response listener state; a lastUpdateTime of 0 means no callback has arrived
             * yet.
             */
            private var lastBytesRead = 0L
            private var lastUpdateTime = 0L
            private var startTime = 0L

            override fun onProgress(totalBytesRead: Long, contentLength: Long, done: Boolean) {
                if (PatchProxy.proxyVoid3Para(totalBytesRead, contentLength, done, this, javaClass, 44284)) return
                // The first callback opens streaming for the business and records the baseline; no
                // speed is computed from it.
                if (lastUpdateTime == 0L) {
                    NQEManager.setAPPStreaming(business)
                    startTime = elapsedRealtime()
                    lastUpdateTime = elapsedRealtime()
                    lastBytesRead = totalBytesRead
                } else {
                    val current = elapsedRealtime()
                    val value = current - lastUpdateTime
                    // Speed is logged only after more than 1000 ms since the last log. value /
                    // 1000 is integer division, so 500000 bytes over 2500 ms gives 500000 / 2 =
                    // 250000 B/s.
                    if (value > 1 * 1000) {
                        lastUpdateTime = current
                        val byteInc = totalBytesRead - lastBytesRead
                        lastBytesRead = totalBytesRead
                        val speed = (byteInc / (value / 1000))
                        val iffTime = elapsedRealtime() - startTime
                        XYNTLogger.logNqeIfEnabled { "ProgressInterceptor totalBytes:${formatBytes(totalBytesRead)},iffTime: $iffTime, Speed: $byteInc / $value = ${formatSpeed(speed)},avgSpeed:${formatSpeed(totalBytesRead / (iffTime / 1000))}" }
                    }
                }

                // done and onError both call closeAPPStreaming, which pairs with the setAPPStreaming
                // made on the first callback.
                if (done) {
                    // For downloads under a second, 800 ms gives time / 1000 = 0, so
                    // coerceAtLeast(1) makes the divisor 1.
                    val time = elapsedRealtime() - startTime
                    NQEManager.closeAPPStreaming(business)
                    XYNTLogger.logNqeIfEnabled { "ProgressInterceptor totalBytes:${totalBytesRead} contentLength:$contentLength times:${time / 1000}s speed:${totalBytesRead / (time / 1000).coerceAtLeast(1)}" }
                }
            }

            override fun onError(e: Exception) {
                if (PatchProxy.proxyVoid1Para(e, this, javaClass, 44287)) return
                // The close is skipped when no progress callback has opened streaming yet, so an
                // error before any bytes arrive produces no unmatched close.
                if (lastUpdateTime != 0L) NQEManager.closeAPPStreaming(business)
                e.printStackTrace()
            }
        }
    }

    private fun elapsedRealtime(): Long {
        val patchProxyResult = PatchProxy.proxy0Para(this, ProgressInterceptor::class.java, 44338)
        if (patchProxyResult.isSupported) return patchProxyResult.result as Long
        return SystemClock.elapsedRealtime()
    }

    private fun formatSpeed(bytesPerSec: Long): String {
        val patchProxyResult = PatchProxy.proxy1Para(bytesPerSec, this, ProgressInterceptor::class.java, 44333)
        if (patchProxyResult.isSupported) return patchProxyResult.result as String
        return "${formatBytes(bytesPerSec)}/s"
    }

    private fun formatBytes(bytes: Long): String {
        val patchProxyResult = PatchProxy.proxy1Para(bytes, this, ProgressInterceptor::class.java, 44335)
        if (patchProxyResult.isSupported) return patchProxyResult.result as String
        val unit = 1024
        var suffixSymbol = 0
        var units = bytes
        // Divides by 1024 at most twice, so MB is the largest unit and the result truncates:
        // 5000000 bytes becomes 4882, then 4, printed as 4 MB.
        while (units >= unit && suffixSymbol < 2) {
            units /= unit
            suffixSymbol++
        }
        return when (suffixSymbol) {
            1 -> "$units KB"
            2 -> "$units MB"
            else -> "$units B"
        }
    }
}
