/*
 * Runs PRDownloader end to end against a one-shot local HTTP server. It also checks that
 * DownloadRequestQueue.deliverStatus, called three times from another thread, reaches the
 * listener's onProgress once.
 */
package com.lorvodex.download.downloader

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.lorvodex.download.downloader.internal.DownloadRequestQueue
import com.lorvodex.download.downloader.request.DownloadRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PRDownloaderTest {

    @Test
    fun downloadLandsInTargetFolderAndReportsCompletion() {
        val body = "hello downloader".toByteArray()
        // Port 0 lets the system pick a free port, which is read back through localPort.
        val server = ServerSocket(0)
        thread {
            server.accept().use { socket ->
                val reader = socket.getInputStream().bufferedReader()
                // Reads request lines up to the blank line that ends the headers; orEmpty also
                // ends the loop when the stream closes and readLine gives null.
                while (reader.readLine().orEmpty().isNotEmpty()) Unit
                val out = socket.getOutputStream()
                // Content-Length and Connection: close tell the client where the body ends and
                // that the socket closes afterward.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n".toByteArray())
                out.write(body)
                out.flush()
            }
        }
        PRDownloader.initialize(RuntimeEnvironment.getApplication(), PRDownloaderConfig.createBuilder().build())
        val dir = Files.createTempDirectory("prdownloader").toFile()
        val completed = CountDownLatch(1)
        PRDownloader.download("http://127.0.0.1:${server.localPort}/f.txt", dir.path, "f.txt").build()
            .enqueue(object : OnDownloadListenerAdapter() {
                override fun onCompleted(request: DownloadRequest) = completed.countDown()
            })
        // Status callbacks are posted to the main looper.
        val deadline = System.currentTimeMillis() + 10_000
        // The latch is polled every 50 ms, and the main looper is drained between polls; the loop
        // gives up after 10 seconds.
        while (!completed.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        server.close()
        assertTrue(completed.count == 0L)
        assertEquals("hello downloader", File(dir, "f.txt").readText())
    }

    @Test
    fun progressPostedFromDownloadThreadReachesListenerOnceWhilePending() {
        // This request is never enqueued, and its status and listener are set by hand.
        val request = PRDownloader.download("http://127.0.0.1/f.txt", "dir", "f.txt").build()
        var progressCalls = 0
        request.listener = object : OnDownloadListenerAdapter() {
            override fun onProgress(request: DownloadRequest, soFarBytes: Long, totalBytes: Long) {
                progressCalls++
            }
        }
        request.status = Status.PROGRESS
        // join makes all three calls return before the main looper runs, and only one onProgress
        // follows.
        thread { repeat(3) { DownloadRequestQueue.getInstance().deliverStatus(request) } }.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, progressCalls)
    }
}
