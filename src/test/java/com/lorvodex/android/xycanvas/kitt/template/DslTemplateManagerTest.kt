/*
 * Builds a zip in memory holding "card/dsl.json" and "broken/index.js", unpacks it with
 * FileUtils.unzipStream into a fresh temporary folder, and checks that checkTemplateAvailable
 * accepts the "card" folder and rejects the "broken" one, which has a script but no dsl.json.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.utils.core.FileUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A template zip unpacked from local bytes is usable only once its dsl.json is there. */
@RunWith(RobolectricTestRunner::class)
class DslTemplateManagerTest {

    /**
     * Each pair is an entry name and its text, written as one zip entry in the order given.
     */
    private fun zipOf(vararg entries: Pair<String, String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            entries.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        // Read only after use has closed the stream, since closing writes the zip's central
        // directory; bytes taken earlier would be an unfinished zip.
        return bytes.toByteArray()
    }

    @Test
    fun unpackedTemplateIsCheckedByItsDslFile() {
        val dir = Files.createTempDirectory("dsl").toFile()
        FileUtils.unzipStream(
            ByteArrayInputStream(zipOf("card/dsl.json" to "{\"type\":\"view\"}", "broken/index.js" to "")),
            dir.path
        )

        assertTrue(DslTemplateManager.checkTemplateAvailable(File(dir, "card").path))
        assertFalse(DslTemplateManager.checkTemplateAvailable(File(dir, "broken").path))
    }
}
