/*
 * Calls CnyDegradeInterceptor from many threads at once and checks that every degraded answer is
 * recorded under its host in CnyDegradeManager.serverDegradeMap. DegradedChain answers each
 * request at once with a response built around that request, so every intercept call sees a
 * degraded reply for its own url. The test host's entry is removed after each test, because the
 * map outlives single tests.
 */
package com.lorvodex.cny

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CnyDegradeInterceptorTest {

    private val host = "cny-degrade-test.example.com"

    /** Answers every request with the server's 588 degrade status. */
    private class DegradedChain(private val request: Request) : Interceptor.Chain {
        override fun request(): Request = request
        override fun proceed(request: Request): Response =
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(588).message("degraded").build()
        override fun connection(): Connection? = null
        override fun call(): Call = throw UnsupportedOperationException()
        override fun connectTimeoutMillis(): Int = 0
        override fun withConnectTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain = this
        override fun readTimeoutMillis(): Int = 0
        override fun withReadTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain = this
        override fun writeTimeoutMillis(): Int = 0
        override fun withWriteTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain = this
    }

    @After
    fun tearDown() {
        CnyDegradeManager.serverDegradeMap.remove(host)
    }

    @Test
    fun parallelDegradedAnswersToOneHostAreAllRecorded() {
        val interceptor = CnyDegradeInterceptor()
        val threads = 8
        val pathsPerThread = 500
        // Every worker waits on this latch, so all of them begin intercepting together once
        // countDown is called, which makes concurrent writes to the same host entry likely.
        val start = CountDownLatch(1)
        val failure = AtomicReference<Throwable>()
        val workers = (0 until threads).map { t ->
            Thread {
                start.await()
                try {
                    for (i in 0 until pathsPerThread) {
                        // Each path holds the thread index and the loop index, so the 8 × 500 =
                        // 4000 paths are all distinct.
                        val request = Request.Builder().url("https://$host/api/t$t/p$i").build()
                        interceptor.intercept(DegradedChain(request))
                    }
                } catch (e: Throwable) {
                    // Keeps only the first error from any worker, so the main thread can fail the
                    // test with it.
                    failure.compareAndSet(null, e)
                }
            }.apply { start() }
        }
        start.countDown()
        workers.forEach { it.join() }

        assertNull(failure.get())
        // The test counts the distinct recorded paths for the host and expects all 4000, so no
        // concurrent write may be lost.
        assertEquals(threads * pathsPerThread, CnyDegradeManager.serverDegradeMap[host]!!.map { it.path }.toSet().size)
    }
}
