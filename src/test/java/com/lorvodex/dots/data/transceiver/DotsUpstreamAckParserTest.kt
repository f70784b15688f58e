/*
 * Checks DotsUpstreamAckParser on raw ack strings: when an ack counts as carrying a message id,
 * and what normalize returns for HTTP and non-HTTP acks.
 */
package com.lorvodex.dots.data.transceiver

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DotsUpstreamAckParserTest {

    @Test
    fun httpAckWithMessageIdIsKept() {
        val ack = """{"code":0,"success":true,"data":{"msg_id":"m1"}}"""
        assertTrue(DotsUpstreamAckParser.hasSendMessageId(ack))
        assertEquals(ack, DotsUpstreamAckParser.normalize(ack, isHttp = true))
    }

    @Test
    fun innerAckNestedAsStringIsUnwrapped() {
        val ack = """{"code":0,"success":true,"data":"{\"code\":0,\"ok\":1}"}"""
        // When data is itself a JSON string, normalize returns that inner string instead of the
        // outer ack.
        assertEquals("""{"code":0,"ok":1}""", DotsUpstreamAckParser.normalize(ack, isHttp = true))
    }

    @Test
    fun codeAsTextOrFailedSuccessIsRejected() {
        // A code given as the string "0" fails the check even when msg_id is present.
        assertFalse(DotsUpstreamAckParser.hasSendMessageId("""{"code":"0","data":{"msg_id":"m1"}}"""))
        assertNull(DotsUpstreamAckParser.normalize("""{"code":0,"success":false,"data":{"msg_id":"m1"}}""", true))
        assertNull(DotsUpstreamAckParser.normalize("not json", true))
        // Text that is not JSON becomes null for HTTP, but passes through unchanged when isHttp is
        // false.
        assertEquals("not json", DotsUpstreamAckParser.normalize("not json", false))
    }
}
