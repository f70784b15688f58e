/*
 * Rewrites outgoing requests only while the shared enabled flag is on. The request host is first
 * mapped through hostAliases and then looked up in mockHosts. A hit sends the request to the mock
 * host and puts the pre-rewrite host in an original-host header.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.client.XYOkHttpInterceptor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Interceptor
import okhttp3.Response

class MockRequestInterceptor : XYOkHttpInterceptor {
    companion object {
        @Volatile
        var enabled = AtomicBoolean(false)

        // key: 真实host, value: 假host(可自定义)
        val hostAliases: ConcurrentHashMap<String, String> = ConcurrentHashMap()
        val mockHosts: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    }

    val originalHostHeader = "original-host"

    override fun intercept(chain: Interceptor.Chain): Response {
        val proxyResult = PatchProxy.proxy1Para(chain, this, MockRequestInterceptor::class.java, 37576)
        if (proxyResult.isSupported) {
            return proxyResult.result as Response
        }
        val originalRequest = chain.request()
        val host = chain.call().request().url().host()

        if (!enabled.get()) {
            return chain.proceed(originalRequest)
        }
        // 确认host别名
        var newHost = host
        // A host equal to an entry's value is mapped to that entry's key, and entries whose key
        // equals the host are skipped. If several values match, the one iterated last wins.
        // Example: alias {a.test to b.test} and mock {a.test to m.test} send a b.test request to
        // m.test with original-host b.test.
        for ((key, value) in hostAliases) {
            val targetHost = key
            val sourceHost = value
            if (host == targetHost) {
                continue
            }
            if (host == sourceHost) {
                newHost = targetHost
            }
        }

        val mockHost = mockHosts[newHost]
        val request = if (mockHost != null) {
            originalRequest.newBuilder()
                .url(originalRequest.url().newBuilder()
                    .host(mockHost)
                    .build())
                .addHeader(originalHostHeader, chain.request().url().host())
                .build()
        } else {
            originalRequest
        }

        return chain.proceed(request)
    }
}
