package com.qualenex.diandian.net

import com.lorvodex.skynet.utils.ServerError
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A negative result from the server becomes a ServerError carrying the server's message as the user reads it. */
@RunWith(RobolectricTestRunner::class)
class NetServerErrorCheckerTest {

    @Test
    fun aNegativeResultCarriesTheServersMessageText() {
        val body = Json.parseToJsonElement("""{"result":-1,"msg":"Too many requests"}""").jsonObject
        try {
            NetServerErrorChecker().onJsonObject(body)
            fail("a negative result throws")
        } catch (e: ServerError) {
            assertEquals(-1, e.errorCode)
            assertEquals("Too many requests", e.message)
        }
    }
}
