/*
 * Binds one FeaturedNoteListAdapter card for a MessageSource with a title and content but no
 * cover. It then lays the card out by hand at 500 pixels wide to compare where the title and
 * description land.
 */
package com.qualenex.diandian.adapter

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.qualenex.diandian.model.MessageSource
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeaturedNoteListAdapterTest {

    /** A note without a cover shows its title at the top of the card, the description below it. */
    @Test
    fun aNoteWithoutCoverShowsItsTitleAboveTheDescription() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = FeaturedNoteListAdapter()
        adapter.submitList(listOf(MessageSource(title = "Lyon's old town", content = "Walk the traboules.")))
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(0))
            as FeaturedNoteListAdapter.FeaturedNoteViewHolder

        adapter.onBindViewHolder(holder, 0)
        val card = holder.binding.root
        // The card is not attached to a window, so it is measured explicitly: exactly 500 wide and
        // unbounded in height, letting its content decide the height.
        card.measure(
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Layout sets each child's top and bottom, which the assertions read; before layout they
        // are all 0.
        card.layout(0, 0, 500, card.measuredHeight)

        // A negative top would put the title above the card; the second check lets the title touch
        // the description but not overlap it.
        assertTrue("title top ${holder.binding.titleText.top}", holder.binding.titleText.top >= 0)
        assertTrue(
            "title ${holder.binding.titleText.bottom}, description ${holder.binding.descText.top}",
            holder.binding.titleText.bottom <= holder.binding.descText.top
        )
    }
}
