/*
 * Checks that the API holder builds each domain's services on the client set for that domain. It
 * also checks that asking for a domain with no client set fails. Each service call only builds a
 * request, and the request's host shows which client made it.
 */
package com.qualenex.common.api

import com.lorvodex.skynet.client.XYRetrofit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class RebekaApiTest {

    interface PingService {
        @GET("api/ping")
        fun ping(): Call<ResponseBody>
    }

    /**
     * Wraps a Retrofit instance on a plain OkHttp client with the given base address.
     */
    private fun client(baseUrl: String) =
        XYRetrofit(Retrofit.Builder().baseUrl(baseUrl).client(OkHttpClient()).build())

    /** Each domain's services are made on the client set for that domain; requests are only built, never sent. */
    @Test
    fun servicesGoToTheClientOfTheirDomainAndAnUnsetDomainFails() {
        RebekaApi.setRebekaApi(client("https://rebeka.example/"))
        RebekaApi.setEdithApiClient(client("https://edith.example/"))

        assertEquals("rebeka.example", RebekaApi.getRebekaApi(PingService::class.java).ping().request().url().host())
        // create uses the rebeka client, the same as getRebekaApi.
        assertEquals("rebeka.example", RebekaApi.create(PingService::class.java).ping().request().url().host())
        assertEquals("edith.example", RebekaApi.getEdithApi(PingService::class.java).ping().request().url().host())

        // No jarvis client is set in this test, so asking for its service throws
        // IllegalStateException.
        val failure = runCatching { RebekaApi.getJarvisApi(PingService::class.java) }.exceptionOrNull()
        assertTrue(failure is IllegalStateException)
    }
}
