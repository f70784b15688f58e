package com.lorvodex.xhs.xysalvage.internal

import com.lorvodex.xhs.xysalvage.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AckUrlInterceptorTest {
    // No report service before HttpManager.init: the step must return instead of waiting forever.
    @Test(timeout = 10_000)
    fun uploadWithoutAReportServiceReturns() {
        AckUrlInterceptor().uploadRequest(Request.Builder(Request.Source.PUSH_LOG).build())
    }
}
