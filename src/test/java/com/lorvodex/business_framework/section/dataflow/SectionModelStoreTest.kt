/*
 * Checks that dispatchNewModel on a SectionModelStore passes the model to the root section set on
 * that store. RecordingRootSection appends a name to calls for the parse, pre-bind and post-bind
 * steps, leaves the other hooks empty and has no data parser, so the order of steps can be read
 * back. The root is linked both ways: it receives the SectionContext, and the context's modelStore
 * receives the root.
 */
package com.lorvodex.business_framework.section.dataflow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lorvodex.business_framework.section.context.SectionContext
import com.lorvodex.business_framework.section.dataparser.ISectionDataParser
import com.lorvodex.business_framework.section.secion.RootSectionGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SectionModelStoreTest {

    /** Records the bind steps instead of building views. */
    private class RecordingRootSection : RootSectionGroup() {
        val calls = mutableListOf<String>()
        override fun onParseData(data: Any, isInitBind: Boolean) {
            calls += "parse:$data"
        }
        override fun onPostBind() {
            calls += "postBind"
        }
        override fun onPreBind() {
            calls += "preBind"
        }
        override fun onBindData() {}
        override fun createDataParser(): ISectionDataParser<*>? = null
        override fun onPreUpdate() {}
        override fun onPostUpdate() {}
        override fun onResetData() {}
    }

    private class TestOwner : LifecycleOwner {
        /**
         * The registry is never moved to any other state in this test; it only gives
         * SectionContext an owner.
         */
        override val lifecycle: Lifecycle = LifecycleRegistry(this)
    }

    @Test
    fun newModelIsBoundToTheRootSection() {
        val sectionContext = SectionContext(TestOwner(), String::class.java, RuntimeEnvironment.getApplication())
        val root = RecordingRootSection()
        root.sectionContext = sectionContext
        sectionContext.modelStore.rootSection = root

        sectionContext.modelStore.dispatchNewModel("card")

        // The expected order is the parse of the model, then postBind, then preBind.
        assertEquals(listOf("parse:card", "postBind", "preBind"), root.calls)
    }
}
