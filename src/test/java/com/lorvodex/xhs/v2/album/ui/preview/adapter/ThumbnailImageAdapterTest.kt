/*
 * Passes the same list to the adapter twice and checks that the adapter grows while the caller's
 * list does not.
 */
package com.lorvodex.xhs.v2.album.ui.preview.adapter

import com.lorvodex.xhs.v2.album.entities.ImageBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThumbnailImageAdapterTest {

    @Test
    fun setImagesLeavesTheCallersListAsItWas() {
        val picked = arrayListOf(ImageBean(), ImageBean())
        val adapter = ThumbnailImageAdapter("default")

        adapter.setImages(picked)
        adapter.setImages(picked)

        // The caller still holds 2 beans, so the adapter keeps its own list.
        assertEquals(2, picked.size)
        // Each call appends, so 2 plus 2 gives 4 items.
        assertEquals(4, adapter.itemCount)
    }
}
