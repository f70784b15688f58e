/*
 * Checks that UserAgentInterceptor, with its force flag set, replaces a User-Agent header already
 * on the request. A second interceptor captures the request it receives and answers 200 itself, so
 * no network is used.
 */
package com.lorvodex.skynet.interceptors

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserAgentInterceptorTest {

    @Test
    fun forceRewriteReplacesTheExistingUserAgent() {
        var sent: Request? = null
        // Interceptors run in the order added, so the capturing one sees the request after
        // UserAgentInterceptor has changed it.
        val client = OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor("new-agent", true, null))
            .addInterceptor(Interceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build()
            })
            .build()
        client.newCall(Request.Builder().url("http://example.com/").header("User-Agent", "old-agent").build())
            .execute().close()
        // headers returns every value, so a list of one shows the old value was removed, not kept
        // beside the new one.
        assertEquals(listOf("new-agent"), sent!!.headers("User-Agent"))
    }
}
