/*
 * Logs OkHttp request and response lines, headers and bodies at a chosen Level, prefixing each
 * line with the traceId of the request's NetLogTrace tag. intercept first applies the shared host
 * filters. It then logs the request, proceeds down the chain while timing it, and logs the
 * response. Bodies are read from copies or clones, so the request is sent as built and the caller
 * can still read the response body. Subclasses supply the destination Logger and may override
 * prepareRequest. trace is instance state written on each logged call and read by the wrapping
 * logger.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.logger.SkynetLogger
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.GzipSource

sealed class XhsHttpTrackerInterceptor
@JvmOverloads
constructor(wrappedLogger: Logger = Logger.DEFAULT) : Interceptor {

    // Set from the request tag on each logged call and read by logger. When the request has no
    // NetLogTrace it is null, and the prefix prints as "(null)".
    private var trace: NetLogTrace? = null
    // Wraps the constructor's logger so every line carries the trace prefix, e.g. "(t1)--> GET
    // url".
    private val logger = object : Logger {
        override fun log(message: String) {
            if (PatchProxy.proxyVoid1Para(message, this, javaClass, 38229)) return
            wrappedLogger.log("(${trace?.traceId})$message")
        }
    }
    // Held in the companion, so they are shared by every instance and subclass.
    // CopyOnWriteArraySet lets other threads change them while requests are being checked.
    companion object {
        /** When not empty, only requests to these hosts are logged. */
        val allowedHosts = CopyOnWriteArraySet<String>()
        /** Requests to these hosts are never logged. */
        val blockedHosts = CopyOnWriteArraySet<String>()
    }

    /** Names of headers whose values are replaced with "██" in logs. */
    @Volatile
    var sensitiveHeaders = setOf<String>()

    /**
     * Change the level at which this interceptor logs.
     */
    @Volatile
    @set:JvmName(name = "setLevel")
    var level = Level.NONE

    // Read once per call in intercept; each level logs everything the one before it does.
    enum class Level {
        /** No logs.  */
        NONE,
        /** Logs request and response lines. */
        BASIC,
        /** Logs request and response lines and their respective headers. */
        HEADERS,
        /** Logs request and response lines and their respective headers and bodies (if present). */
        BODY
    }

    interface Logger {
        fun log(message: String)

        companion object {
            /** A [Logger] that writes to [SkynetLogger].  */
            @JvmField
            val DEFAULT: Logger = DefaultLogger()

            class DefaultLogger : Logger {
                override fun log(message: String) {
                    if (PatchProxy.proxyVoid1Para(message, this, DefaultLogger::class.java, 38225)) return
                    SkynetLogger.logInfoIfEnabled("XhsHttpLoggingInterceptor", message)
                }
            }
        }
    }

    // True when Content-Encoding is present and is neither identity nor gzip (e.g. br). Such
    // bodies are not logged, because only gzip is inflated below. A missing header gives false.
    private fun Headers.isEncoded(): Boolean {
        val result = PatchProxy.proxy1Para(this, this@XhsHttpTrackerInterceptor, XhsHttpTrackerInterceptor::class.java, 38277)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val contentEncoding = this["Content-Encoding"] ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true) &&
                !contentEncoding.equals("gzip", ignoreCase = true)
    }

    // Logs one header as "name: value". The name must match an entry of sensitiveHeaders exactly,
    // case included, for its value to be masked.
    private fun Headers.headerOmitted(i: Int) {
        if (PatchProxy.proxyVoid2Para(this, i, this@XhsHttpTrackerInterceptor, XhsHttpTrackerInterceptor::class.java, 38271)) return
        val value = if (name(i) in sensitiveHeaders) "██" else value(i)
        logger.log(name(i) + ": " + value)
    }

    // A hook for subclasses. intercept calls it only on the paths where the host filters skip
    // logging; this base version returns the request unchanged.
    open fun prepareRequest(request: Request): Request {
        val result = PatchProxy.proxy1Para(request, this, XhsHttpTrackerInterceptor::class.java, 38280)
        if (result.isSupported) {
            return result.result as Request
        }
        return request
    }

    @TryCatchReviewed
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val result = PatchProxy.proxy1Para(chain, this, XhsHttpTrackerInterceptor::class.java, 38236)
        if (result.isSupported) {
            return result.result as Response
        }
        // Copied once, so a concurrent setLevel cannot change the level partway through one call.
        val level = level

        val oriRequest = chain.request()
        // Example: with allowedHosts {a.com}, a request to b.com skips logging. An empty
        // allowedHosts lets every host through to the block check.
        if (allowedHosts.isNotEmpty() && !allowedHosts.contains(oriRequest.url().host())) {
            return chain.proceed(prepareRequest(oriRequest))
        }
        if (blockedHosts.isNotEmpty() && blockedHosts.contains(oriRequest.url().host())) {
            return chain.proceed(prepareRequest(oriRequest))
        }

        // Level.NONE passes the original request on without calling prepareRequest.
        if (level == Level.NONE) {
            return chain.proceed(oriRequest)
        }

        trace = oriRequest.tag(NetLogTrace::class.java)

        val logBody = level == Level.BODY
        val logHeaders = logBody || level == Level.HEADERS

        val requestBody = oriRequest.body()

        // chain.connection() is null for an OkHttp application interceptor, so the protocol only
        // appears when installed as a network interceptor.
        val connection = chain.connection()
        var requestStartMessage = (
            "--> ${oriRequest.method()} ${oriRequest.url()}" +
                (if (connection != null) " ${connection.protocol()}" else "")
            )
        if (!logHeaders && requestBody != null) {
            requestStartMessage += " (${requestBody.contentLength()}-byte body)"
        }
        logger.log(requestStartMessage)

        if (logHeaders) {
            val headers = oriRequest.headers()

            if (requestBody != null) {
                // Request body headers are only present when installed as a network interceptor. When
                // not already present, force them to be included (if available) so their values are known.
                requestBody.contentType()?.let {
                    if (headers["Content-Type"] == null) {
                        logger.log("Content-Type: $it")
                    }
                }
                if (requestBody.contentLength() != -1L) {
                    if (headers["Content-Length"] == null) {
                        logger.log("Content-Length: ${requestBody.contentLength()}")
                    }
                }
            }

            for (i in 0 until headers.size()) {
                headers.headerOmitted(i)
            }

            // Checks run in this order. A body is printed only at BODY, with gzip or no encoding,
            // when it is neither duplex nor one-shot, and when its content type names a charset.
            if (!logBody || requestBody == null) {
                logger.log("--> END ${oriRequest.method()}")
            } else if (oriRequest.headers().isEncoded()) {
                logger.log("--> END ${oriRequest.method()} (encoded body omitted)")
            } else if (requestBody.isDuplex()) {
                logger.log("--> END ${oriRequest.method()} (duplex request body omitted)")
            } else if (requestBody.isOneShot()) {
                logger.log("--> END ${oriRequest.method()} (one-shot body omitted)")
            } else {
                val charset: Charset? = requestBody.contentType()?.charset()
                if (charset == null) {
                    logger.log("")
                    logger.log("--> END (No charset body omitted)")
                } else {
                    // writeTo fills a separate buffer, so the body sent on is not consumed. A gzip
                    // body is inflated into a new buffer, while its compressed size is kept for
                    // the END line.
                    var buffer = Buffer()
                    requestBody.writeTo(buffer)
                    var gzippedLength: Long? = null
                    if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                        gzippedLength = buffer.size
                        GzipSource(buffer).use { gzippedResponseBody ->
                            buffer = Buffer()
                            buffer.writeAll(gzippedResponseBody)
                        }
                    }
                    logger.log("")
                    // isPlaintext tests only the start of the inflated buffer. The binary message
                    // reports the declared content length.
                    if (!buffer.isPlaintext()) {
                        logger.log("--> END ${oriRequest.method()} (binary ${requestBody.contentLength()}-byte body omitted)")
                    } else if (gzippedLength != null) {
                        logger.log("--> END ${oriRequest.method()} (${buffer.size}-byte, $gzippedLength-gzipped-byte body)")
                    } else {
                        logger.log(buffer.readString(charset))
                        logger.log("--> END ${oriRequest.method()} (${requestBody.contentLength()}-byte body)")
                    }
                }
            }
        }

        // Timing covers only the rest of the chain, not the request logging above.
        val startNs = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(oriRequest)
        } catch (e: Exception) {
            // Failures are logged and rethrown unchanged, so callers see the original exception.
            logger.log("<-- HTTP FAILED: $e")
            throw e
        }

        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        // Assumes a body is present; a length of -1 is shown as unknown-length.
        val responseBody = response.body()!!
        val contentLength = responseBody.contentLength()
        val bodySize = (if (contentLength != -1L) "$contentLength-byte" else "unknown-length") +
            " body"
        logger.log("<-- ${response.code()}${if (response.message().isEmpty()) "" else ' ' + response.message()} ${response.request().url()} (${tookMs}ms${if (!logHeaders) ", $bodySize" else ""})")

        if (logHeaders) {
            val headers = response.headers()
            for (i in 0 until headers.size()) {
                headers.headerOmitted(i)
            }

            if (!logBody || !response.hasBody()) {
                logger.log("<-- END HTTP")
            } else if (response.headers().isEncoded()) {
                logger.log("<-- END HTTP (encoded body omitted)")
            } else {
                // Without a charset, the method returns the response right here, so no END line
                // with a size follows.
                val charset: Charset = responseBody.contentType()?.charset() ?: run {
                    logger.log("")
                    logger.log("<-- END HTTP (No charset body omitted)")
                    return@run null
                } ?: return response

                val source = responseBody.source()
                // Pulls the whole body into the source's own buffer, which the caller reads from
                // later. Everything below works on clones, so those bytes are not consumed.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                var buffer = source.buffer

                var gzippedLength: Long? = null
                if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                    gzippedLength = buffer.size
                    // Inflates a clone so the compressed bytes stay in the source for the caller.
                    GzipSource(buffer.clone()).use { gzippedResponseBody ->
                        buffer = Buffer()
                        buffer.writeAll(gzippedResponseBody)
                    }
                }

                if (!buffer.isPlaintext()) {
                    logger.log("")
                    logger.log("<-- END HTTP (binary ${buffer.size}-byte body omitted)")
                    return response
                }

                // A declared length of zero skips printing the text; -1 (unknown) still prints it.
                if (contentLength != 0L) {
                    logger.log("")
                    logger.log(buffer.clone().readString(charset))
                }

                // Example: "<-- END HTTP (300-byte, 120-gzipped-byte body)", where the first
                // number is the inflated size.
                if (gzippedLength != null) {
                    logger.log("<-- END HTTP (${buffer.size}-byte, $gzippedLength-gzipped-byte body)")
                } else {
                    logger.log("<-- END HTTP (${buffer.size}-byte body)")
                }
            }
        }

        return response
    }
}
