/*
 * Attaches a LoadingDetailAdapter to a RecyclerView shown in a live activity and submits two
 * rounds, the first with no title or content. It then checks which round the adapter is streaming
 * once the main looper is drained.
 */
package com.qualenex.diandian.adapter

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.loading.LoadingStepData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadingDetailAdapterTest {

    /** A first round with neither title nor content, bound while the list lays out, hands on to the next round. */
    @Test
    fun anEmptyRoundBoundDuringLayoutHandsOnToTheNextRound() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = LoadingDetailAdapter()
        list.adapter = adapter
        // Setting the list as content puts it through a layout pass on the main looper, and that
        // pass is where the first round is bound.
        activity.setContentView(list)
        adapter.submitStepList(
            listOf(LoadingStepData(thinkRound = 1), LoadingStepData(thinkRound = 2, reportTitle = "Reading the menu")),
            null
        )

        // Idling runs the pending layout, so the empty round is bound in the middle of it.
        shadowOf(Looper.getMainLooper()).idle()

        // streamingRound has moved past the empty round 1 to round 2, the first one with a
        // reportTitle.
        assertEquals(2, adapter.streamingRound)
    }
}
