/*
 * Retries a failing request against backup hosts, which the config lists under the original host.
 * The first attempt uses the original host. Each retryable failure then calls buildRetryRequest
 * with the running retry count as index, so backups are tried in list order with at most one extra
 * attempt per backup. A failed response is retried unless its code is blacklisted; an exception is
 * retried only if it is a network or TLS error. A disabled config, or a host without backups,
 * passes the request straight through.
 */
package com.lorvodex.download.downloader.interceptor

import com.lorvodex.download.downloader.config.DomainRetryConfig
import com.lorvodex.xhs.log.XHSLog
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class DomainRetryInterceptor(private val config: DomainRetryConfig) : Interceptor {

    companion object {
        private const val TAG = "DomainRetryInterceptor"
    }


    /**
     * Matches connection, timeout, DNS and TLS failures, plus any exception whose message mentions
     * an unexpected end of stream. intercept rethrows anything else at once.
     */
    private fun shouldRetryOnException(e: Exception): Boolean {
        // 可根据具体异常类型进一步过滤
        return e is SocketTimeoutException ||
                e is ConnectException ||
                e is SocketException ||
                e is UnknownHostException ||
                e is SSLException ||
                (e.message?.contains("unexpected end of stream") == true)
    }

    private fun isRetryableCode(code: Int): Boolean {
        // 返回true表示可以进行重试
        return !config.responseCodeBlacklist.contains(code)
    }


    /**
     * The lookup always uses the original host's list, so backups are not chained. Only the host
     * changes; the method, path, query, headers and body are kept. intercept calls this only with
     * retryCount below the list size, so the fallback to the original request is not reached from
     * there.
     */
    private fun buildRetryRequest(originalRequest: Request, retryCount: Int): Request {
        val originHost = originalRequest.url().host()
        val backupDomains = config.backupDomains[originHost] ?: return originalRequest

        if (retryCount >= backupDomains.size) {
            XHSLog.debugAppLog(TAG, "No more backup domains to try. Returning original request.")
            return originalRequest
        }

        val targetHost = backupDomains[retryCount]

        val newRequest = originalRequest.newBuilder()
            .url(originalRequest.url().newBuilder()
                .host(targetHost)
                .build())
            .build()

        return newRequest
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!config.enabled) {
            return chain.proceed(chain.request())
        }
        val originalRequest = chain.request()
        val originalHost = originalRequest.url().host()
        val backupDomains = config.backupDomains[originalHost]
        val backupCount = backupDomains?.size ?: 0
        var retryRequest = originalRequest

        if (backupCount <= 0) {
            return chain.proceed(originalRequest)
        }

        var retryCount = 0
        // Example with backups [b, c]: the original host fails at count 0, b is tried at count 1
        // and c at count 2. A third failure is returned or rethrown, for three attempts in all.
        while (true) {

            try {
                val response = chain.proceed(retryRequest)
                if (response.isSuccessful() && response.body() != null) {
                    return response
                }

                // 如果不是成功状态，判断状态码是否可重试
                if (!isRetryableCode(response.code())) {
                    XHSLog.debugAppLog(TAG, "Response code ${response.code()} is blacklisted. Not retrying.")
                    return response
                }

                if (retryCount >= backupCount) {
                    XHSLog.debugAppLog(TAG, "Max retry count reached. Returning response.")
                    return response
                }

                // 否则可视为可重试，继续循环
                response.body()?.close()
                // The failed response's body is closed just above so its connection is released
                // before the next attempt.
                retryRequest = buildRetryRequest(originalRequest, retryCount)
                XHSLog.debugAppLog(TAG, "Unsuccessful response. Retrying request with new host: ${retryRequest.url().host()}")
            } catch (e: Exception) {
                // 此处可加更多逻辑，若需要区分是超时还是特定异常
                if (retryCount >= backupCount) {
                    XHSLog.debugAppLog(TAG, "Max retry count reached. Throwing exception.")
                    throw e
                }
                if (!shouldRetryOnException(e)) {
                    XHSLog.debugAppLog(TAG, "Exception not eligible for retry: ${e.message}. Throwing exception.")
                    throw e
                }
                retryRequest = buildRetryRequest(originalRequest, retryCount)
                XHSLog.debugAppLog(TAG, "Exception request, retrying with new host: ${retryRequest.url().host()}")
            }
            retryCount++
        }
    }
}
