package com.qualenex.diandian.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qualenex.diandian.R
import com.qualenex.diandian.model.TaskItem
import com.qualenex.diandian.model.TaskList
import com.qualenex.diandian.model.TaskStatus
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskListViewTest {

    private fun layOut(view: TaskListView) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    private fun collapseByTap(view: TaskListView) {
        layOut(view)
        view.toggleExpanded()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun assertRowsShown(view: TaskListView) {
        val tasks = view.findViewById<LinearLayout>(R.id.ll_tasks)
        assertEquals(View.VISIBLE, tasks.visibility)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tasks.layoutParams.height)
    }

    /** A list collapsed while its tasks still run, then a new expanded list: its rows take their full height. */
    @Test
    fun expandedListAfterACollapseShowsItsRows() {
        val view = TaskListView(RuntimeEnvironment.getApplication())
        view.setTaskList(TaskList("Plan", listOf(TaskItem("1", "Prices"))))
        collapseByTap(view)

        view.setTaskList(TaskList("Plan", listOf(TaskItem("2", "Reviews")), isExpanded = true))

        assertRowsShown(view)
    }

    /** A finished list collapsed by a tap (its summary shown), then a new expanded list: its rows take their full height. */
    @Test
    fun expandedListAfterCollapsingAFinishedListShowsItsRows() {
        val view = TaskListView(RuntimeEnvironment.getApplication())
        view.setTaskList(
            TaskList("Plan", listOf(TaskItem("1", "Prices", TaskStatus.COMPLETED)), isExpanded = true)
        )
        // The list has just finished, so it collapses itself; a tap opens it again.
        view.toggleExpanded()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        collapseByTap(view)

        view.setTaskList(TaskList("Plan", listOf(TaskItem("2", "Reviews")), isExpanded = true))

        assertRowsShown(view)
    }
}
