/*
 * Checks that FileSizeInfo's toString gives JSON that carries a file's last-modified time under
 * "modifiedTime". A 64-byte file is written in the app's files folder and given a fixed time, and
 * the string is parsed with Gson. The file is deleted in finally, so a failed assert leaves
 * nothing behind.
 */
package com.elvatix.storage_report

import com.google.gson.JsonParser
import com.lorvodex.utils.XYUtilsCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorageReporterTest {
    @Test
    fun fileTimesAreReportedUnderTimeNames() {
        val app = RuntimeEnvironment.getApplication()
        XYUtilsCenter.init(app)
        val file = File(app.filesDir, "report.bin")
        file.writeBytes(ByteArray(64))
        // 1,000,000,000,000 ms is a whole number of seconds, so a file system that keeps times
        // only to the second still returns it exactly.
        file.setLastModified(1_000_000_000_000L)
        try {
            val info = StorageReporter.FileSizeInfo(file.absolutePath, file.length(), 0, "", false, false)
            val json = JsonParser.parseString(info.toString()).asJsonObject
            assertTrue(json.toString(), json.has("modifiedTime"))
            assertEquals(1_000_000_000_000L, json.get("modifiedTime").asLong)
        } finally {
            file.delete()
        }
    }
}
