/*
 * Wraps an OkHttp ResponseBody so that reads from its body report the running byte count to a
 * ProgressListener, and read IOExceptions reach onError before being rethrown. contentType and
 * contentLength pass straight through to the wrapped body. source builds one buffered, counting
 * source over the wrapped body's source on first use and then reuses it. Each method first asks
 * PatchProxy and returns its result when the call is reported as supported, skipping the normal
 * body.
 */
package com.lorvodex.net.nqev2.download

import com.lorvodex.robust.PatchProxy
import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source

class ProgressResponseBody(private val responseBody: ResponseBody,
                           private val progressListener: ProgressListener) : ResponseBody() {

    /**
     * Set on the first source() call and reused after that, so all callers share one read position
     * and one running byte count.
     */
    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        val patchProxyResult = PatchProxy.proxy0Para(this, ProgressResponseBody::class.java, 44393)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as MediaType?
        }
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        val patchProxyResult = PatchProxy.proxy0Para(this, ProgressResponseBody::class.java, 44395)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Long
        }
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {
        val patchProxyResult = PatchProxy.proxy0Para(this, ProgressResponseBody::class.java, 44396)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as BufferedSource
        }
        if (bufferedSource == null) {
            val source = responseBody.source()
            // Counting sits below buffer(), so totals track what the buffer pulls from upstream,
            // which can run ahead of what the caller has consumed.
            bufferedSource = wrapSource(source).buffer()
        }
        return bufferedSource!!
    }

    fun wrapSource(source: Source): Source {
        val patchProxyResult = PatchProxy.proxy1Para(source, this, ProgressResponseBody::class.java, 44398)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Source
        }
        return object : ForwardingSource(source) {
            private var totalBytesRead = 0L
            private var doneReported = false

            override fun read(sink: Buffer, byteCount: Long): Long {
                val patchProxyResult = PatchProxy.proxy2Para(sink, byteCount, this, javaClass, 44380)
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result as Long
                }
                try {
                    val bytesRead = super.read(sink, byteCount)
                    // The -1 end-of-stream result adds nothing, so reads of 8192 and 100 followed
                    // by -1 give a total of 8292.
                    totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                    // Fires on every read, including the first -1 read where done is true, and
                    // not on later -1 reads; contentLength may be -1 if unknown.
                    val done = bytesRead == -1L
                    if (!done || !doneReported) {
                        doneReported = done
                        // contentLength is asked of the wrapped body on every callback rather than
                        // cached.
                        progressListener.onProgress(totalBytesRead, responseBody.contentLength(), done)
                    }
                    return bytesRead
                } catch (e: IOException) {
                    // The listener sees the failure, and the same exception still propagates to
                    // the reader.
                    progressListener.onError(e)
                    throw e
                }
            }
        }
    }
}
