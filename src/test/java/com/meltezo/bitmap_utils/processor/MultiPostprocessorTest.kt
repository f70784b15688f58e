/*
 * Checks that a chain of three postprocessors releases each intermediate bitmap and leaves only
 * the last one open for the caller. Every step returns a new bitmap whose reference is tied to a
 * releaser that records it. Counting the releases shows which references the chain closed.
 */
package com.meltezo.bitmap_utils.processor

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.common.references.ResourceReleaser
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiPostprocessorTest {

    @Test
    fun chainReleasesEveryBitmapButTheResult() {
        val released = mutableListOf<Bitmap>()
        val releaser = ResourceReleaser<Bitmap> { released.add(it) }
        val step = object : BasePostprocessor() {
            override fun process(
                sourceBitmap: Bitmap,
                bitmapFactory: PlatformBitmapFactory
            ): CloseableReference<Bitmap> =
                CloseableReference.of(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), releaser)
        }
        // The same step is chained three times; create returns a nullable type, hence the
        // assertion.
        val chain = MultiPostprocessor.create(listOf(step, step, step))!!
        val source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

        // This factory throws if used, so the steps must not ask it for bitmaps.
        val result = chain.process(source, object : PlatformBitmapFactory() {
            override fun createBitmapInternal(width: Int, height: Int, config: Bitmap.Config) =
                throw UnsupportedOperationException()
        })

        // Three outputs and two releases: the chain closed the first two intermediates, and the
        // source bitmap is not tied to this releaser.
        assertEquals(2, released.size)
        result.close()
        // Closing the result releases the third output.
        assertEquals(3, released.size)
    }
}
