/*
 * Binds a SearchSugAdapter view holder for one suggestion whose highlight range is longer than its
 * text, then reads back the text shown.
 */
package com.qualenex.diandian.adapter

import android.app.Activity
import android.widget.FrameLayout
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.diandian.model.SearchSugModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchSugAdapterTest {

    /** A suggestion whose highlight runs past its text is shown as plain text. */
    @Test
    fun aHighlightPastTheTextShowsThePlainText() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        val adapter = SearchSugAdapter()
        // The pair 0 to 12 ends past "coffee", which has only 6 characters.
        adapter.setData(listOf(SearchSugModel("coffee", 0 to 12)))
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), SearchSugAdapter.TYPE_SUG)

        adapter.onBindViewHolder(holder, 0)

        // toString compares the characters only, so the check holds whether or not any spans were
        // applied.
        assertEquals("coffee", (holder as SearchSugAdapter.SugViewHolder).binding.sugText.text.toString())
    }
}
