/*
 * Checks that QuestionAdapter sends nothing when a row is tapped after setData has replaced the
 * questions but before the list has been laid out again. Sends are observed as MessageSendEvent
 * queries on CommonBus. The RecyclerView is laid out once at 1000 by 1000 with the first question.
 * Then the data changes, and the first child's question_text is clicked with no layout in between.
 */
package com.qualenex.diandian.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.diandian.R
import com.qualenex.diandian.event.MessageSendEvent
import com.qualenex.diandian.model.ItemInquire
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuestionAdapterTest {

    @Test
    fun aQuestionTappedBeforeTheNewQuestionsAreLaidOutSendsNothing() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = QuestionAdapter()
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.setData(listOf("明天去哪里玩"), ItemInquire("猜你想问"))
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        // An exact 1000 by 1000 size, so the first question gets a bound row.
        list.measure(size, size)
        list.layout(0, 0, 1000, 1000)
        val sent = mutableListOf<String>()
        // Subscribed only after the first layout, and disposed before the assertion.
        val watch = CommonBus.observe(MessageSendEvent::class.java).subscribe { sent.add(it.query) }

        adapter.setData(listOf("附近有什么好吃的"), ItemInquire("猜你想问"))
        // No measure or layout follows the second setData, so child 0 is the row from the first
        // layout.
        list.getChildAt(0).findViewById<View>(R.id.question_text).performClick()
        watch.dispose()

        assertEquals(emptyList<String>(), sent)
    }
}
