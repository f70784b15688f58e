/*
 * Checks that HistoryViewModel.getLatestPageHistoryByLocal calls its callback with an empty list
 * when the history request fails. A MockWebServer holding a single queued 500 response is set as
 * the base URL of the API client. The test then drains the main looper until the callback has set
 * the page or twenty seconds have passed.
 */
package com.qualenex.diandian.viewmodel

import android.os.Looper
import com.qualenex.common.api.RebekaApi
import com.lorvodex.skynet.client.XYRetrofit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class HistoryViewModelTest {

    /** The back end answers the first page's history request with a server error: its caller still gets an empty page. */
    @Test
    fun aFailedHistoryRequestStillAnswersItsCaller() {
        val server = MockWebServer().apply { enqueue(MockResponse().setResponseCode(500)); start() }
        // The API client is pointed at the mock server before the history request is made.
        RebekaApi.setRebekaApi(XYRetrofit(Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(GsonConverterFactory.create()).build()))
        var page: List<Any>? = null
        HistoryViewModel().getLatestPageHistoryByLocal("chat-1") { list, _ -> page = list }

        val end = System.currentTimeMillis() + 20_000
        // Stops as soon as the callback runs, or when the twenty seconds run out.
        while (page == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If the wait timed out, page is still null and the assertion fails.
        server.shutdown()
        assertEquals(emptyList<Any>(), page)
    }
}
