/*
 * Sends a delete request for one topic through the view model's chat repository and logs the
 * outcome. Only when the call succeeds with at least one message id does it switch to the main
 * dispatcher and run DeleteTopicCallbackTask, which removes the row and calls back.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestDeleteTopic
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RequestDeleteTopicTask(val topicId: String, val viewModel: TopicViewModel, val position: Int, val callback: Function1<List<String>, Unit>) {
    suspend fun run() {
        // Robust hotfix hook
        val result = PatchProxy.proxy1Para(Unit, this, RequestDeleteTopicTask::class.java, 94120)
        if (result.isSupported) {
            return
        }

        val request = RequestDeleteTopic(topicId = topicId)
        val response = viewModel.chatRepository.deleteTopic(request)
        XHSLog.infoAppLog("dian-TopicViewModel", "requestDeleteTopic: isSuccess: ${response.isSuccess}, data: ${response.data}")
        // A success with missing or empty msgIds leaves the list and the callback untouched, just
        // like a failure.
        if (response.isSuccess && response.data?.msgIds?.isNotEmpty() == true) {
            withContext(Dispatchers.Main) {
                DeleteTopicCallbackTask(viewModel, position, callback, response).run()
            }
        }
    }
}
