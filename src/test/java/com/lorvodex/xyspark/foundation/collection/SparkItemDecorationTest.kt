/*
 * Checks that grid offsets share the interitem spacing evenly across the columns of one row in a
 * three-column grid.
 */
package com.lorvodex.xyspark.foundation.collection

import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SparkItemDecorationTest {

    @Test
    fun gridColumnsOfOneRowGetEqualPadding() {
        val decoration = SparkItemDecoration()
        decoration.config = XYSparkCollectionViewConfig(minimumInteritemSpacing = 30)
        val layoutManager = GridLayoutManager(RuntimeEnvironment.getApplication(), 3)
        val paddings = (0 until 3).map { position ->
            val outRect = Rect()
            decoration.applyGridOffsets(outRect, position, layoutManager, Rect())
            outRect.left + outRect.right
        }
        // With spacing 30 and 3 columns there are two gaps, 2 × 30 = 60 pixels, so each column
        // gets left plus right of 60 / 3 = 20.
        assertEquals(listOf(20, 20, 20), paddings)
    }
}
