/*
 * Suspends while collecting task chat notices into a TaskNoticeCollector bound to this activity.
 */
package com.qualenex.diandian.activity

private suspend fun MainActivity2.collectTaskChatNotices() {
    currentChatViewModel.taskChatNoticeFlow.collect(TaskNoticeCollector(activity = this))
}
