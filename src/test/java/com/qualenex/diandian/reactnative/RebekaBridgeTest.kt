/*
 * Calls RebekaBridge.getPasteboard with an empty argument map and collects every result its
 * callback delivers, with the clipboard never written in the test.
 */
package com.qualenex.diandian.reactnative

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.utils.XYUtilsCenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The script side's pasteboard request is answered even when the clipboard holds nothing. */
@RunWith(RobolectricTestRunner::class)
class RebekaBridgeTest {
    @Test
    fun anEmptyClipboardStillAnswersThePasteboardRequest() {
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        val results = mutableListOf<XYHorizonBridgeResult>()

        RebekaBridge().getPasteboard(hashMapOf()) { results.add(it) }

        // Exactly one result means the callback fires once, neither skipped nor repeated.
        assertEquals(1, results.size)
        assertEquals(0, results[0].result)
        // Result code 0 with a content entry set to the empty string, rather than a missing key.
        assertEquals(mapOf("content" to ""), results[0].value)
    }
}
