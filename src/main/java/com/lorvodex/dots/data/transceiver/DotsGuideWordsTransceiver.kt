/*
 * Fetches welcome guide words from the repository for each request and passes each successful
 * response, wrapped, to produceData; failures are only logged. onBind must run before any request,
 * because the error path uses the log it sets. onRelease disposes all in-flight subscriptions.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.chat_agent.ChatAgentDataContext
import com.lorvodex.chat_agent.transceiver.ChatAgentDataTransceiver
import com.lorvodex.chat_agent.util.ChatAgentLog
import com.lorvodex.dots.data.model.DotsGuideWordsResultData
import com.lorvodex.dots.data.request.DotsLoadGuideWordsRequest
import com.lorvodex.dots.network.DotsRepository

import io.reactivex.disposables.CompositeDisposable

class DotsGuideWordsTransceiver : ChatAgentDataTransceiver<DotsLoadGuideWordsRequest>() {

    private lateinit var log: ChatAgentLog
    private val disposables = CompositeDisposable()

    override fun onBind(dataContext: ChatAgentDataContext) {
        log = dataContext.log
    }

    override fun onRelease(dataContext: ChatAgentDataContext) {
        // After dispose, the composite disposes anything added later at once, so requests sent
        // after release never deliver.
        disposables.dispose()
    }

    override fun sendRequest(request: DotsLoadGuideWordsRequest) {
        val disposable = DotsRepository.getWelcomeGuideWords(request.enableMemory)
            .subscribe({ response ->
                produceData(DotsGuideWordsResultData(response))
            }, { throwable ->
                log.errorWithThrowable(TAG, "fetchWelcomeGuideWords failed", throwable)
            })
        disposables.add(disposable)
    }

    companion object {
        private const val TAG = "DotsGuideWordsTransceiver"
    }
}
