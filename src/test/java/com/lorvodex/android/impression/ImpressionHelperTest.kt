/*
 * Checks that impressRangeDelayed reports a position only after the helper's delay. A RecyclerView
 * is measured and laid out by hand at 100×200 px without a window; with three rows of 50 px, 150
 * px in all, every row is laid out. Idling the main looper runs only what is due now, so nothing
 * is reported; idleFor then moves the looper's clock 1000 ms and row 0 is reported.
 */
package com.lorvodex.android.impression

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ImpressionHelperTest {

    @Test
    fun delayedRangeWaitsForTheDelay() {
        val context = RuntimeEnvironment.getApplication()
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(100, 50)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

            override fun getItemCount() = 3
        }
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        )
        recyclerView.layout(0, 0, 100, 200)
        val reported = mutableListOf<Int>()
        // The 1000 ms delay here is the span idleFor must cover below before row 0 is reported.
        val helper = ImpressionHelper<Int>(recyclerView)
            .withDelay(1000)
            .addCallback { position, _ -> reported.add(position) }
        helper.bind()

        helper.impressRangeDelayed(0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Int>(), reported)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(listOf(0), reported)
        // Unbinding detaches the helper from the RecyclerView after the check.
        helper.unbind()
    }
}
