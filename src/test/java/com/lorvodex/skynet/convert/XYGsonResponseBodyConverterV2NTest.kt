/*
 * Checks that XYGsonResponseBodyConverterV2N still yields a Payload when the body's data field is
 * null and dataNullReturnNullBody is off. The Payload is parsed from the whole body.
 */
package com.lorvodex.skynet.convert

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.skynet.convert.base.XYAnalysisStrategy
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XYGsonResponseBodyConverterV2NTest {

    class Payload {
        var code: Int = 0
    }

    /** With a null data field and no null-body strategy, the target is built from the whole body. */
    @Test
    fun nullDataBuildsTheTargetFromTheBody() {
        // Payload reads code from the top level, so a result of 7 shows the whole body was used,
        // not the null data field.
        val converter = XYGsonResponseBodyConverterV2N(Gson(), TypeToken.get(Payload::class.java), emptyList(),
            XYAnalysisStrategy(dataNullReturnNullBody = false), null)
        val body = ResponseBody.create(MediaType.parse("application/json"), "{\"code\":7,\"data\":null}")

        assertEquals(7, converter.convert(body)?.code)
    }
}
