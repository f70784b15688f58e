package com.qualenex.diandian.activity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanCodeActivityTest {

    /** Signed out, the scan page closes itself at once and is then destroyed without a crash. */
    @Test
    fun signedOutScanPageClosesAndIsDestroyed() {
        val controller = Robolectric.buildActivity(ScanCodeActivity::class.java).create()
        assertTrue(controller.get().isFinishing)

        controller.destroy()
    }
}
