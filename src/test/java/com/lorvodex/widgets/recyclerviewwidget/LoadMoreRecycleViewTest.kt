package com.lorvodex.widgets.recyclerviewwidget

import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoadMoreRecycleViewTest {

    /** Clearing the list with a null adapter removes the adapter instead of crashing. */
    @Test
    fun settingNullAdapterClearsTheList() {
        val list = LoadMoreRecycleView(RuntimeEnvironment.getApplication(), null)

        list.adapter = null

        assertNull(list.adapter)
    }
}
