package com.qualenex.diandian.viewholder

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.FrameLayout
import com.qualenex.diandian.model.ChatAnswerLink
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatAnswerLinkViewBinderTest {

    /** A tap on an answer link that no installed app opens leaves the chat as it is. */
    @Test
    fun linkNoAppOpensIsIgnored() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts of screens that nothing declares are refused, as on a device.
        shadowOf(activity.application).checkActivities(true)
        val binder = ChatAnswerLinkViewBinder()
        val holder = binder.onCreateViewHolder(activity.layoutInflater, FrameLayout(activity))
        binder.onBindViewHolder(
            holder,
            ChatAnswerLink("m1", "diandian-none://page/1", null, null, "Guide", null, "0")
        )
        val text = holder.binding.linkView.text as Spanned
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()

        span.onClick(holder.binding.linkView)

        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
