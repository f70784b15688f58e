/*
 * Holds process-wide Cronet transport settings as mutable fields, readable from Java through the
 * static getters. It also looks up a configured priority for a domain and path, and maps a
 * negotiated protocol name to an OkHttp Protocol.
 */
package com.lorvodex.cronet_transport_for_okhttp

import java.util.concurrent.ExecutorService
import kotlin.jvm.JvmStatic
import okhttp3.Protocol

object CronetUtils {
    /**
     * 是否使用Cronet传输
     */
    @JvmField
    var useCronet = false


    /**
     * cronet 执行线程池
     */
    @JvmField
    var executor: ExecutorService? = null

    @JvmStatic
    fun getExecutor() = executor

    /**
     * 域名和路径优先级配置
     */
    @JvmField
    var domainPathConfig: Map<String, Map<String, Int>>? = null

    @JvmStatic
    fun getPriority(domain: String, path: String): Int {
        return domainPathConfig?.get(domain)?.let {
            // Example: with {"a.com": {"*": 3, "/feed": 7}}, path /feed gives 7 and any other path
            // gives 3; an unknown domain, or a domain with neither "*" nor the path, gives -1.
            val default = it["*"] ?: -1
            return it[path] ?: default
        } ?: -1
    }

    @JvmField
    var useCronetFallback = false


    /**
     * cronet并发请求数
     */
    @JvmField
    var concurrencyLimit = 6

    @JvmStatic
    fun getConcurrencyLimit() = concurrencyLimit

    @JvmStatic
    fun setConcurrencyLimit(limit: Int) {
        // Non-positive limits are ignored, so passing 0 or -1 keeps the current value (6 by
        // default).
        if (limit > 0) {
            concurrencyLimit = limit
        }
    }

    @JvmStatic
    fun isUseCronet() = useCronet

    @JvmStatic
    fun isUseCronetFallback() = useCronetFallback

    /**
     * 将协议字符串映射为OkHttp的Protocol枚举
     *
     * @param negotiatedProtocol 协议字符串
     * @return 对应的Protocol枚举
     */
    @JvmStatic
    fun toProtocol(negotiatedProtocol: String): Protocol = when {
        // The substring checks run top to bottom and the first match wins; anything unmatched,
        // including an empty string, maps to HTTP_1_1.
        negotiatedProtocol.contains("quic") -> Protocol.QUIC
        negotiatedProtocol.contains("h3") -> Protocol.QUIC
        negotiatedProtocol.contains("spdy") -> Protocol.HTTP_2
        negotiatedProtocol.contains("h2") -> Protocol.HTTP_2
        negotiatedProtocol.contains("http1.1") -> Protocol.HTTP_1_1
        else -> Protocol.HTTP_1_1
    }
}
