/*
 * Checks that two template infos that differ only in their fourth argument, the download address,
 * are equal and hash alike, so a set holds one.
 */
package com.lorvodex.xyspark.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XYSparkTemplateInfoTest {

    @Test
    fun equalInfosWithDifferentUrlsAreOneEntryInASet() {
        val first = XYSparkTemplateInfo("DSL", "card", "1.0.0", "https://a.example/card.zip", "abc")
        val second = XYSparkTemplateInfo("DSL", "card", "1.0.0", "https://b.example/card.zip", "abc")
        assertEquals(first, second)
        assertEquals(1, hashSetOf(first, second).size)
    }
}
