/*
 * Checks that reportSerializeFailure contains an exception thrown by the configured serialize-fail
 * callback. The test passes only if nothing propagates out.
 */
package com.lorvodex.smarttracking.util

import com.lorvodex.smarttracking.XYTracking
import com.lorvodex.smarttracking.api.PbSerializeFailCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProtoBufferManagerTest {

    @Test
    fun callbackRethrowingTheFailureDoesNotEscape() {
        XYTracking.configuration.serializeFailCallback = PbSerializeFailCallback { e -> throw e }
        try {
            ProtoBufferManager.reportSerializeFailure(RuntimeException("serialize failed"))
        } finally {
            // The callback lives on shared configuration, so it is cleared for later tests.
            XYTracking.configuration.serializeFailCallback = null
        }
    }
}
