/*
 * Runs DianDianDslInitializer.initialize once on the Robolectric application, then reads the
 * process-wide XYCanvas instance straight back, so the user and device ids passed as its second
 * and third arguments must already be in place when initialize returns.
 */
package com.qualenex.lib_dsl.init

import com.lorvodex.android.xycanvas.XYCanvas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DianDianDslInitializerTest {

    /** initialize installs the XYCanvas engine and hands it the user and device ids. */
    @Test
    fun initializeInstallsTheEngineWithTheIds() {
        DianDianDslInitializer.initialize(RuntimeEnvironment.getApplication(), "u1", "d1", false)

        assertTrue(XYCanvas.hasInitialized())
        assertEquals("u1", XYCanvas.get().userId)
        assertEquals("d1", XYCanvas.get().deviceId)
    }
}
