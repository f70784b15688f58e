/*
 * Downloads a file over HTTP with resume support and reads a URL's reported size with a HEAD
 * request. downloadFile compares the local file's length with the size from HEAD and returns early
 * when they match. Otherwise it asks for the remaining bytes with a Range header and writes the
 * body into the file at the offset the response code allows. Every failure leaves downloadFile as
 * a RobustSMException.
 */
package com.lorvodex.robust.safemode.utils

import com.lorvodex.robust.safemode.error.RobustSMException
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

object FileUtils {
    /**
     * 下载文件
     *
     * @param url     文件链接
     * @param file    下载的文件
     * @param timeout 下载超时的毫秒数
     */
    @TryCatchReviewed
    fun downloadFile(url: URL, file: File, timeout: Int) {
        var httpURLConnection: HttpURLConnection? = null
        try {
            // The resume offset is the existing file's length: 400 bytes on disk means the request
            // asks for bytes=400-. A missing file is created empty and starts at 0.
            val startAt = if (file.exists()) {
                file.length()
            } else {
                file.createNewFile()
                0L
            }
            val patchContentLength = getContentLength(url, timeout)
            // Matching lengths count as already downloaded. An unknown length from HEAD (-1) never
            // equals a real file length, so in that case the file is fetched again.
            if (startAt == patchContentLength.toLong()) {
                Logger.logD("patch 文件已经下载过")
                return
            }
            httpURLConnection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = timeout
                readTimeout = timeout
                setRequestProperty("RANGE", "bytes=$startAt-")
            }
            httpURLConnection.connect()
            httpURLConnection.inputStream.use { inputStream ->
                RandomAccessFile(file, "rw").use { raf ->
                    when (httpURLConnection.responseCode) {
                        // A 200 response carries the whole body because the server ignored the
                        // range, so writing starts at offset 0.
                        HttpURLConnection.HTTP_OK -> {
                            raf.seek(0)
                        }
                        // A 206 Partial Content response carries only the requested range, so
                        // writing continues right after the existing bytes.
                        206 -> {
                            raf.seek(startAt)
                        }
                        else -> throw RobustSMException("download patch failed,HTTP error code: " + httpURLConnection.responseCode)
                    }

                    val buff = ByteArray(1024)
                    var n: Int
                    while (inputStream.read(buff).also { n = it } != -1) {
                        raf.write(buff, 0, n)
                    }
                    inputStream.close()
                    raf.close()
                }
            }
        } catch (e: Throwable) {
            // Every error is wrapped here, including the RobustSMException for an unexpected
            // status, so callers see one exception type with the cause attached.
            throw RobustSMException("download file failed",e)
        } finally {
            httpURLConnection?.disconnect()
        }
    }

    /**
     * Passes a timeout of 0, which HttpURLConnection treats as no timeout.
     */
    fun getContentLength(url: URL): Int {
        return getContentLength(url, 0)
    }

    private fun getContentLength(url: URL, timeout: Int): Int {
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "HEAD"
        conn.connectTimeout = timeout
        conn.readTimeout = timeout
        // Reading contentLength opens the connection and sends the HEAD request. It returns -1
        // when the server gives no length.
        val contentLength: Int = conn.contentLength
        conn.disconnect()
        return contentLength
    }
}
