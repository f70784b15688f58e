/*
 * Checks that a question bound first while it is still streaming, and then bound again as
 * finished, ends up with no ForegroundColorSpan in its text. The holder comes from
 * ChatAskTextViewBinder using a display context. bindItem is called twice with the same uuid,
 * msgId and content; only isFinish differs.
 */
package com.qualenex.diandian.viewholder

import android.app.Activity
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.diandian.model.ChatAskText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatAskTextViewBinderTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)
    // TextSelectionLayout reads its context's display, which only a display context has here.
    private val context = activity.createDisplayContext(activity.windowManager.defaultDisplay)

    @Test
    fun aQuestionThatFinishesStreamingLosesItsFadedEnd() {
        // Initialised with the application before the holder is created.
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        val holder = ChatAskTextViewBinder().onCreateViewHolder(LayoutInflater.from(context), FrameLayout(context))
        // The first bind has isFinish false, the streaming state that may style the end of the
        // text.
        holder.bindItem(ChatAskText(uuid = "u1", msgId = "m1", content = "明天去哪里玩", isFinish = false))
        // The same message bound again in its finished state.
        holder.bindItem(ChatAskText(uuid = "u1", msgId = "m1", content = "明天去哪里玩", isFinish = true))

        val text = holder.binding.askText.text
        // Text that is not Spanned carries no spans, so the as? cast together with orEmpty counts
        // it as zero.
        val fades = (text as? Spanned)?.getSpans(0, text.length, ForegroundColorSpan::class.java).orEmpty()
        assertEquals(0, fades.size)
    }
}
