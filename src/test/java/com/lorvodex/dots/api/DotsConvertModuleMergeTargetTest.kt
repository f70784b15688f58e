/*
 * Builds a DotsConvertModule whose four overridden members do nothing, so resolveMergeTarget runs
 * with no overriding body. The tests check where an incoming image element is told to merge within
 * a fixed working list.
 */
package com.lorvodex.dots.api

import com.lorvodex.chat_agent.element.MergeTarget
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.offline.DotsElementData
import org.junit.Assert.assertEquals
import org.junit.Test

/** Host modules: the convert module's default merge rule places streamed images. */
class DotsConvertModuleMergeTargetTest {

    private val module = object : DotsConvertModule {
        override fun createElement(elementData: DotsElementData, deeplink: DotsBaseDeeplink?): DotsElement? = null
        override fun createInputElement(params: DotsInputParams): DotsElement? = null
        override fun convertElements(elements: List<DotsElement>, deeplink: DotsBaseDeeplink?) = elements
        override fun filterElements(elements: List<DotsElement>, deeplink: DotsBaseDeeplink?) = elements
    }

    /**
     * Index 0 is img with third argument 1, index 1 is img with 2, and index 2 is other with 1.
     */
    private val working = listOf<DotsElement>(
        DotsImageElement(emptyList(), "img", 1),
        DotsImageElement(emptyList(), "img", 2),
        DotsImageElement(emptyList(), "other", 1),
    )

    @Test
    fun finalImageGoesToTheLastDraftOfItsId() {
        val target = module.resolveMergeTarget(working, DotsImageElement(emptyList(), "img", 3))

        // With 3 as the third argument, the target is index 0, the img entry whose third argument
        // is 1, not the later img entry at index 1.
        assertEquals(0, (target as MergeTarget.At).index)
    }

    @Test
    fun plainImageAndImageWithoutIdAreAppended() {
        // A third argument of 0 gives MergeTarget.None even though the id matches, and so does an
        // empty id with 3.
        assertEquals(MergeTarget.None, module.resolveMergeTarget(working, DotsImageElement(emptyList(), "img", 0)))
        assertEquals(MergeTarget.None, module.resolveMergeTarget(working, DotsImageElement(emptyList(), "", 3)))
    }
}
