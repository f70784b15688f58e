/*
 * Clips a 150 by 150 bitmap with a 100 by 100 rectangle shape and checks the saved bitmap is
 * scaled to the shape size.
 */
package com.lorvodex.xhs.v2.album.ui.clip

import android.graphics.Bitmap
import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapClipTaskTest {

    @Test
    fun clipOneAndAHalfTimesTheShapeIsSavedAtTheShapeSize() {
        val task = BitmapClipTask().apply {
            sourceBitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)
            shape = Rectangle(100, 100, null)
            imageRect = RectF(0f, 0f, 150f, 150f)
            // The crop and image rects both cover the whole source, so all 150 px are clipped.
            cropRect = RectF(0f, 0f, 150f, 150f)
        }
        // createClippedBitmap is private, so it is called through reflection.
        val clip = BitmapClipTask::class.java.getDeclaredMethod("createClippedBitmap")
            .apply { isAccessible = true }.invoke(task) as Bitmap

        // The 150 px crop comes out at 100 px, the shape's size, a scale of two thirds.
        assertEquals(100, clip.width)
        assertEquals(100, clip.height)
    }
}
