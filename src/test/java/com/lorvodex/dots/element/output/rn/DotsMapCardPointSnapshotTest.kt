/*
 * Checks DotsMapCardPointSnapshot.merge on JSON arrays of stop groups. In list mode the new data
 * merges into old data; in trace mode it replaces it.
 */
package com.lorvodex.dots.element.output.rn

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class DotsMapCardPointSnapshotTest {

    private fun stops(json: String): JsonArray = JsonParser.parseString(json).asJsonArray

    /**
     * A complete stop has seq, poi_id, name and both coordinates.
     */
    private fun stop(seq: Int, name: String) =
        """{"seq":$seq,"poi_id":"p$seq","name":"$name","latitude":31.2,"longitude":121.4}"""

    @Test
    fun listMergeKeepsOldStopsOrdersBySeqAndDropsInvalidOnes() {
        val old = stops("""[{"group_id":"g1","stops":[${stop(2, "b")}]}]""")
        // The seq 3 stop has latitude 95 and no longitude, and it does not survive the merge.
        val new = stops(
            """[{"group_id":"g1","stops":[${stop(1, "a")},{"seq":3,"poi_id":"p3","name":"c","latitude":95}]},
               {"group_id":"g2","stops":[${stop(1, "x")}]}]"""
        )

        val merged = DotsMapCardPointSnapshot.merge("list", old, new, replace = false)!!

        // Only g1 remains, so g2, which appears only in the new data, is not added in list mode.
        assertEquals(1, merged.size())
        val names = merged[0].asJsonObject["stops"].asJsonArray.map { it.asJsonObject["name"].asString }
        // Old stop b (seq 2) and new stop a (seq 1) come out as a then b.
        assertEquals(listOf("a", "b"), names)
    }

    @Test
    fun traceReplaceMarksGroupsFinishedAndSortsByDay() {
        val new = stops(
            """[{"group_id":"d2","day":2,"stops":[${stop(1, "a")}]},
               {"group_id":"d1","day":1,"stops":[${stop(1, "b")}]}]"""
        )

        val merged = DotsMapCardPointSnapshot.merge("trace", null, new, replace = true)!!

        assertEquals(listOf("d1", "d2"), merged.map { it.asJsonObject["group_id"].asString })
        // After sorting by day, d1 comes first and carries status finish.
        assertEquals("finish", merged[0].asJsonObject["status"].asString)
    }
}
