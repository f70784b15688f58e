/*
 * Forwards every value from the task notice flow, null included, to the activity's
 * forwardTaskNotice without filtering or changing it.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.bean.TaskChatNoticeResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * 任务通知收集器
 */
class TaskNoticeCollector(private val activity: MainActivity2) :
    FlowCollector<TaskChatNoticeResponse?> {
    override suspend fun emit(value: TaskChatNoticeResponse?) {
        onTaskChatNotice(value)
    }

    private suspend fun onTaskChatNotice(response: TaskChatNoticeResponse?) {
        activity.forwardTaskNotice(response)
    }
}
