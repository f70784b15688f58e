/*
 * Requests suggestions for a topic and posts the outcome to sugViewStateLive. Each returned row's
 * title becomes a SearchSugModel. An empty list posts EMPTY, a non-empty list posts SUCCESS
 * carrying topicValue as the query, and a failed request posts ERROR.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestTopicBean
import com.qualenex.diandian.model.SearchSugModel
import com.qualenex.diandian.model.SugViewState
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CancellationException

private suspend fun MainViewModel.requestTopic(topic: String, topicValue: String?) {
    val result = repository.getTopic(RequestTopicBean(topic = topic))
    if (result.isSuccess) {
        val suggestData = mutableListOf<SearchSugModel>()
        result.data?.also {
            XHSLog.info(logTag, "requestTopic: $it")

            it.rows.forEach { topic ->
                suggestData.add(SearchSugModel(topic.title))
            }
        }
        // A success with null data also lands here, because no rows were added.
        if (suggestData.isEmpty()) {
            sugViewStateLive.postValue(SugViewState.EMPTY)
        } else {
            sugViewStateLive.postValue(
                SugViewState.SUCCESS(
                    datas = suggestData,
                    query = topicValue
                )
            )
        }
    } else {
        // A failure caused by cancellation posts nothing and leaves the current suggestion state
        // as it is.
        if (result.error !is CancellationException) {
            sugViewStateLive.postValue(SugViewState.ERROR)
        }
    }
}
