/*
 * Applies a finished topic delete: removes the row at position from the view model, then passes
 * the response's message ids to the callback.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.DeleteTopicBean
import com.lorvodex.robust.PatchProxy

class DeleteTopicCallbackTask(
    val viewModel: TopicViewModel,
    val position: Int,
    val callback: Function1<List<String>, Unit>,
    val response: ApiResponse<DeleteTopicBean>
) {
    fun run() {
        // Robust hotfix hook
        val result = PatchProxy.proxy1Para(Unit, this, DeleteTopicCallbackTask::class.java, 94000)
        if (result.isSupported) {
            return
        }

        viewModel.removeTopicItem(position)
        // Null data or null msgIds becomes an empty list, so the callback still runs instead of
        // being skipped.
        val msgIds: List<String> = response.data?.msgIds ?: emptyList()
        callback(msgIds)
    }
}
