/*
 * Checks that two Patch values differing only in path and shipMd5 compare equal and collapse to a
 * single entry in a hash set.
 */
package com.lorvodex.robust.bean

import org.junit.Assert.assertEquals
import org.junit.Test

class PatchTest {

    @Test
    fun equalPatchesHaveEqualHashCodes() {
        val a = Patch(taskId = "t1", path = "a.apk", shipVersion = "1", shipMd5 = "m1",
            shipType = 1, deviceModel = "", systemVersion = "")
        val b = a.copy(path = "b.apk", shipMd5 = "m2")

        assertEquals(a, b)
        assertEquals(1, hashSetOf(a, b).size)
    }
}
