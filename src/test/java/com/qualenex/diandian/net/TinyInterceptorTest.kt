/*
 * Runs TinyInterceptor.intercept against a hand-written Interceptor.Chain that records the request
 * it proceeds with and answers 200. One test checks that a POST keeps its URL, method and body and
 * gains exactly the two x-legacy headers. The other builds the interceptor with a predicate that
 * returns false and checks that the very same request object is passed on.
 */
package com.qualenex.diandian.net

import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.lorvodex.xhs.xhsstorage.XhsKV

/** With the Tiny SDK's stand-in, signing adds no signature header and the request goes on unchanged. */
@RunWith(RobolectricTestRunner::class)
class TinyInterceptorTest {

    /**
     * Only request() and proceed() carry data: connection() is null, call() throws, and the
     * timeout methods return 0 or the chain itself, so an interceptor that calls call() fails the
     * test.
     */
    private class RecordingChain(private val request: Request) : Interceptor.Chain {
        /**
         * Stays null until proceed runs, so the !! in the first test fails if the interceptor
         * returns without proceeding.
         */
        var proceeded: Request? = null
        override fun request(): Request = request
        override fun proceed(request: Request): Response {
            proceeded = request
            // The response wraps whatever request arrives, and its 200 code is what the first test
            // reads back.
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
        }
        override fun connection(): Connection? = null
        override fun call(): Call = throw UnsupportedOperationException()
        override fun connectTimeoutMillis(): Int = 0
        override fun withConnectTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain = this
        override fun readTimeoutMillis(): Int = 0
        override fun withReadTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain = this
        override fun writeTimeoutMillis(): Int = 0
        override fun withWriteTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain = this
    }

    @Test
    fun signedRequestCarriesOnlyTheLegacyHeaders() {
        XhsKV.init(RuntimeEnvironment.getApplication(), true)
        val request = Request.Builder().url("https://example.com/api/x")
            .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()
        val chain = RecordingChain(request)

        val response = TinyInterceptor().intercept(chain)

        assertEquals(200, response.code())
        val sent = chain.proceeded!!
        assertEquals(request.url(), sent.url())
        assertEquals("POST", sent.method())
        // assertSame requires the very same body instance to be forwarded, not an equal one.
        assertSame(request.body(), sent.body())
        // The request was built with no headers, so both names in this exact set come from the
        // interceptor.
        assertEquals(setOf("x-legacy-did", "x-legacy-sid"), sent.headers().names())
    }

    @Test
    fun rejectedRequestIsPassedOnAsItIs() {
        val request = Request.Builder().url("https://example.com/upload").build()
        val chain = RecordingChain(request)

        // The predicate given to the constructor returns false for every request.
        TinyInterceptor { false }.intercept(chain)

        // The untouched Request instance itself must reach the chain, not a rebuilt one.
        assertSame(request, chain.proceeded)
    }
}
