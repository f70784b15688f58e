/*
 * Checks mergeWithLast on image elements in a MessageUpdateScope. The scope wraps an anonymous
 * ChatAgentMessageModel holding the given elements; a later DotsImageElement is merged in, and
 * getElements returns the result.
 */
package com.lorvodex.chat_agent.message

import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.dots.entities.common.DotsImageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Conversation data: an answer's image draft is merged with the streamed final image element. */
@RunWith(RobolectricTestRunner::class)
class MessageUpdateScopeImageMergeTest {

    private val draftImages = listOf(DotsImageInfo(height = 10, width = 20), DotsImageInfo(height = 30, width = 40))

    private fun scopeWith(vararg elements: DotsImageElement) =
        MessageUpdateScope(object : ChatAgentMessageModel("m1", elements.toList()) {})

    @Test
    fun finalImageKeepsDraftImagesIdAndFinalizedFlag() {
        val draft = DotsImageElement(draftImages, "img", 1)
        val scope = scopeWith(draft)
        // The final element has the same id, an empty image list and type 3. The merge is expected
        // to take its type and its finalized flag but keep the draft's image list and _id.
        val final = DotsImageElement(emptyList(), "img", 3).apply { isFinalized = true }

        scope.mergeWithLast(final)

        val merged = scope.getElements().single() as DotsImageElement
        assertEquals(3, merged.type)
        assertEquals(draftImages, merged.imageInfo)
        assertTrue(merged.isFinalized)
        assertEquals(draft._id, merged._id)
    }

    @Test
    fun imageOfAnotherIdFinalizesTheOpenDraftAndIsAppended() {
        val draft = DotsImageElement(draftImages, "img", 1)
        val scope = scopeWith(draft)

        // A different id is not merged: the open draft is expected to be finalized, and the new
        // element is appended after it without being finalized.
        scope.mergeWithLast(DotsImageElement(emptyList(), "other", 2))

        val elements = scope.getElements()
        assertEquals(2, elements.size)
        assertTrue(elements[0].isFinalized)
        assertEquals("other", (elements[1] as DotsImageElement).id)
        assertFalse(elements[1].isFinalized)
    }
}
