/*
 * Stores a message for /shop/detail in the shared Holder before any manager exists, then adds a
 * local OTHER error to a manager for that path. Both JSON lists put the local error first and the
 * holder's message, typed JS_ERROR, after it.
 */
package com.lorvodex.rn.tracker.whitepagemonitor

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HybridWhitePageMonitorErrorMsgManagerTest {

    @Test
    fun holderErrorIsInBothTypesAndMessages() {
        HybridWhitePageMonitorErrorMsgManager.Holder.putErrorMessage("/shop/detail", "boom")
        val manager = HybridWhitePageMonitorErrorMsgManager()
        manager.setPagePath("/shop/detail")
        manager.addError("slow", WhitePageErrorType.OTHER)

        // Built in the order the white-screen report builds them.
        assertEquals("[\"OTHER\",\"JS_ERROR\"]", manager.getErrorTypesJson())
        assertEquals("[\"slow\",\"boom\"]", manager.getErrorMsgJson())
    }
}
