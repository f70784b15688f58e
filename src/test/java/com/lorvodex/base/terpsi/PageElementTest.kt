/*
 * Checks how a page's lifecycle reaches its child elements under Robolectric. A Page is taken
 * through create, start and resume; a Child added afterwards through addChild must already be
 * Resumed and share the page's diScope. Taking the page on through pause, stop and destroy must
 * leave the child Destroyed. A second test expects an IllegalStateException when a new page is
 * resumed before it is created and started.
 */
package com.lorvodex.base.terpsi

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.element.ElementLifecycleState
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.base.terpsi.page.IPage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Page framework: a page drives a child element added later to its own state and lends it its scope. */
@RunWith(RobolectricTestRunner::class)
class PageElementTest {

    class Page : IPage<String, EmptyEvent, EmptyViewModel<String>>() {
        override fun viewModelClass() = EmptyViewModel::class as kotlin.reflect.KClass<EmptyViewModel<String>>
        override fun createDataFlow(): Flow<DataState<String>> = flowOf(DataState.Success("note"))
    }

    class Child : IElement<Int, EmptyEvent, EmptyViewModel<Int>>() {
        override fun viewModelClass() = EmptyViewModel::class as kotlin.reflect.KClass<EmptyViewModel<Int>>
    }

    @Test
    fun childFollowsPageAndSharesScope() {
        val page = Page()
        page.create()
        page.start()
        page.resume()
        val child = Child()
        // The child joins a page that is already resumed, so the test expects it to catch up to
        // the page's current state at once; the lambda supplies the child's own data flow.
        page.addChild(child) { flowOf(DataState.Success(1)) }
        assertEquals(ElementLifecycleState.Resumed, child.elementLifecycleState)
        assertSame(page.diScope, child.diScope)

        page.pause()
        page.stop()
        page.destroy()
        assertEquals(ElementLifecycleState.Destroyed, child.elementLifecycleState)
    }

    @Test(expected = IllegalStateException::class)
    fun wrongTransitionThrowsWhileChecksAreOn() {
        Page().resume()
    }
}
