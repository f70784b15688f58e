package com.lorvodex.prefetch.bspatch

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** Folder patch: a zip without directory entries unpacks files two folders deep. */
class XyFolderPatchTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun unzipCreatesNestedFolders() {
        val zip = tmp.newFile("patch.zip")
        ZipOutputStream(FileOutputStream(zip)).use {
            it.putNextEntry(ZipEntry("a/b/c.js"))
            it.write("x".toByteArray())
            it.closeEntry()
        }
        val out = File(tmp.root, "out")
        // Made without its constructor, which loads the native bspatch library that unzip does not use
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        (unsafe.allocateInstance(XyFolderPatch::class.java) as XyFolderPatch).unzip(zip, out.absolutePath)
        assertEquals("x", File(out, "a/b/c.js").readText())
    }
}
