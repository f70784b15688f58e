/*
 * Runs one download request at a time over a shared OkHttpClient: execute builds the OkHttp call
 * and runs it synchronously, then stores the response, headers and body that the getters and close
 * read. The getters reflect only the last execute call and return -1, an empty string, 0 or null
 * before it. clone returns a fresh wrapper over the same client with no response state.
 */
package com.lorvodex.download.downloader.httpclient

import com.lorvodex.download.downloader.request.DownloadRequest
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class OptHttpClient(okHttpDelegate: OkHttpClient) : HttpClient {
    private val client: OkHttpClient = okHttpDelegate
    private var response: Response? = null
    private var responseHeaders: Headers? = null
    private var responseBody: ResponseBody? = null
    private val replaceUaHeaderKey = "enforce_replace_ua_header"

    /**
     * 只在Request ready的时候应用Range头
     * 确保：downloadedBytes > 0 && ready && downloadedBytes < totalBytes
     */
    private fun applyRangeHeaders(request: DownloadRequest, builder: Request.Builder) {
        // Resumes only a partial, ready download. With downloadedBytes 1000 and totalBytes 5000
        // the header becomes bytes=1000-. With 0 or 5000 downloaded bytes, a plain full request is
        // sent instead.
        if (request.downloadedBytes <= 0 || !request.isReady || request.downloadedBytes >= request.totalBytes) return

        // Locale.ENGLISH keeps the number in ASCII digits whatever the device locale is.
        val range = String.format(Locale.ENGLISH, "bytes=%d-", request.downloadedBytes)
        builder.addHeader("Range", range)

        val etag = request.tag
        // The stored tag goes out as If-Match, so the range applies only to the same resource
        // version; this is skipped when skipVerify is set.
        if (etag != null && !request.skipVerify) {
            builder.addHeader("If-Match", etag)
        }
    }

    override fun clone(): HttpClient {
        val delegateClone = client
        return OptHttpClient(delegateClone)
    }

    @Throws(IOException::class)
    override fun execute(request: DownloadRequest) {
        val builder = Request.Builder()
                .url(request.name.toString())

        request.v2Request?.let {
            builder.tag(XhsNetOkhttpTracker::class.java, it.tracker.netTracker)
        }
        request.etag?.let {
            // The etag value rides in the marker header that ReplaceHeaderInterceptor reads and
            // strips, and there it becomes the User-Agent.
            builder.addHeader(replaceUaHeaderKey, it)
        }
        applyRangeHeaders(request, builder)

        response = client.newCall(builder.build()).execute()
        responseHeaders = response?.headers()
        responseBody = response?.body()
    }

    override fun getResponseCode(): Int {
        return response?.code() ?: -1
    }

    override fun getResponseBody(): String {
        return response?.message() ?: ""
    }

    override fun getContentLength(): Long {
        return responseBody?.contentLength() ?: 0
    }

    override fun getInputStream(): InputStream? {
        return responseBody?.byteStream()
    }

    override fun getHeader(name: String?): String? {
        if (name == null) {
            return null
        }
        return responseHeaders?.get(name)
    }

    override fun close() {
        responseBody?.close()
        response?.close()
    }

    override fun getOkHttpClient(): OkHttpClient {
        return client
    }
}
