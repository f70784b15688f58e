/*
 * Checks that ChatDeepResearchGuideViewBinder passes on a single request even when btnMakeGuide is
 * tapped twice in quick succession. The binder's callback adds each button content it receives to
 * a list. The holder's view is attached under the activity's content so that touch handling and
 * animation run. The data is bound and the looper is idled, then both taps are sent before time
 * moves on.
 */
package com.qualenex.diandian.viewholder

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatDeepResearchGuideViewBinderTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)
    // TextSelectionLayout reads its context's display, which only a display context has here.
    private val context = activity.createDisplayContext(activity.windowManager.defaultDisplay)

    /**
     * A down and an up at the same point 10 ms apart, sent straight to the view so it sees a
     * click. Both events are recycled afterwards, because MotionEvent.obtain hands out pooled
     * objects.
     */
    private fun tap(view: View) {
        val down = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        val up = MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_UP, 1f, 1f, 0)
        view.dispatchTouchEvent(down)
        view.dispatchTouchEvent(up)
        down.recycle()
        up.recycle()
    }

    @Test
    fun aSecondTapWhileTheButtonFadesOutAsksForTheGuideOnce() {
        val asked = mutableListOf<String>()
        val binder = ChatDeepResearchGuideViewBinder { _, buttonContent -> asked.add(buttonContent) }
        val parent = FrameLayout(context)
        // The parent is attached to the activity before the item view is added under it.
        activity.setContentView(parent)
        val holder = binder.onCreateViewHolder(LayoutInflater.from(context), parent)
        parent.addView(holder.itemView)
        holder.bindData(ChatAnswerDeepResearchGuide(msgId = ""))
        // Runs work posted during binding before the first tap.
        shadowOf(Looper.getMainLooper()).idle()

        val button = holder.binding.btnMakeGuide
        tap(button)
        // The second tap arrives before the looper moves on, while the first tap's fade-out is
        // still under way.
        tap(button)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Exactly one entry: the button content from the first tap.
        assertEquals(listOf("帮我做攻略"), asked)
    }
}
