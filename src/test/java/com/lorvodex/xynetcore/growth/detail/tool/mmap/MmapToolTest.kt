package com.lorvodex.xynetcore.growth.detail.tool.mmap

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test

/** Writing through mmap replaces the whole file, also when the new content is shorter. */
class MmapToolTest {

    @Test
    fun shorterContentReplacesLongerContent() {
        val file = File.createTempFile("sla", ".json")
        try {
            MmapTool.write2FileByMmap(file.path, "[{\"startTimeStamp\":100,\"endTimeStamp\":200}]")
            MmapTool.write2FileByMmap(file.path, "[]")

            assertEquals("[]", MmapTool.readFileByMmap(file.path))
        } finally {
            file.delete()
        }
    }
}
