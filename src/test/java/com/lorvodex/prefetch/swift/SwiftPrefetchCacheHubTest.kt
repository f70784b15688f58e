/*
 * Points the prefetch runtime at a config built from the Robolectric application and writes a
 * 10-byte file into the swift internal dir. getInternalSize is then expected to report exactly
 * those 10 bytes. The finally block sets the shared config back to null, so later tests start
 * unconfigured.
 */
package com.lorvodex.prefetch.swift

import com.lorvodex.prefetch.entity.XyPrefetchConfig
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SwiftPrefetchCacheHubTest {

    @Test
    fun internalSizeCountsTheSwiftFilesOnDisk() {
        XyPrefetchRuntime.config = XyPrefetchConfig(RuntimeEnvironment.getApplication())
        try {
            File(SwiftCompat.getInternalDir(), "page").writeBytes(ByteArray(10))
            assertEquals(10L, SwiftPrefetchCacheHub().getInternalSize())
        } finally {
            XyPrefetchRuntime.config = null
        }
    }
}
