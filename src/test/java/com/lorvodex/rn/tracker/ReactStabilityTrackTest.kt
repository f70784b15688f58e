/*
 * Reports a router load and then a view load for one url and bundle version. The shared RnPageInfo
 * object should then hold that version, the url, and the ViewLoaded stage, so the later report
 * sets the stage.
 */
package com.lorvodex.rn.tracker

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReactStabilityTrackTest {

    @Test
    fun routerAndViewLoadsFillSharedPageInfo() {
        val url = "xhsdiscover://rn/shop/detail?id=1"
        ReactStabilityTrack.reportRouterLoaded(url, "h1", "2.3.4")
        ReactStabilityTrack.reportViewLoaded("shop", "2.3.4", url)

        assertEquals("2.3.4", RnPageInfo.bundleVersion)
        assertEquals(url, RnPageInfo.pageUrl)
        assertEquals(RNStage.ViewLoaded.value, RnPageInfo.stageValue)
    }
}
