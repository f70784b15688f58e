package com.lorvodex.dexopt.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Dex opt: on API 26 and above the odex of a dotted plugin apk keeps every part but the extension. */
@RunWith(RobolectricTestRunner::class)
class DexOptFileUtilsTest {
    @Test
    fun dottedApkNameLosesOnlyItsLastExtension() {
        // The test runtime has no instruction set to report, so the cached one is set first.
        DexOptFileUtils::class.java.getDeclaredField("cachedInstructionSet")
            .apply { isAccessible = true }.set(null, "arm64")
        assertEquals(
            "/data/plugins/oat/arm64/com.demo.plugin.odex",
            DexOptFileUtils.getOptDexPath("/data/plugins/com.demo.plugin.apk")
        )
    }
}
