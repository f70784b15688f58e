/*
 * Loads an offline answer in two steps and hands each result to the chat agent through
 * produceData. sendRequest picks a detail request by entrance source and chains it before a
 * recommend-questions request. Both requests share one generated conversation id, and the
 * recommend request also takes the reply id read from the detail response. Results are observed on
 * the Android main thread, and the status manager goes from OFFLINE_LOADING back to IDLE when the
 * subscribed stream ends. onBind must run before sendRequest because it sets both lateinit fields.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.chat_agent.ChatAgentDataContext
import com.lorvodex.chat_agent.transceiver.ChatAgentDataTransceiver
import com.lorvodex.chat_agent.util.ChatAgentLog
import com.lorvodex.dots.data.DotsContinueAskCache
import com.lorvodex.dots.data.DotsGenerator
import com.lorvodex.dots.data.model.DotsExceptionData
import com.lorvodex.dots.data.model.DotsOfflineRecommendResultData
import com.lorvodex.dots.data.model.DotsOfflineResultData
import com.lorvodex.dots.data.request.DotsLoadOfflineRequest
import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.manager.DotsStatusService
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.network.entities.common.DotsRequestParam
import com.lorvodex.dots.network.entities.recommend.DotsRecommendQuestionResponse
import com.lorvodex.entities.diandian.DotsEntranceSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class DotsOfflineDataTransceiver : ChatAgentDataTransceiver<DotsLoadOfflineRequest>() {

    companion object {
        private const val TAG = "DotsOfflineTransceiver"
    }

    private lateinit var log: ChatAgentLog
    private lateinit var statusManager: DotsStatusManager
    /**
     * Holds the subscriptions started by sendRequest so onRelease can cancel those still running;
     * clear() keeps the container usable for later requests.
     */
    private val disposables = CompositeDisposable()

    override fun onBind(context: ChatAgentDataContext) {
        log = context.log
        statusManager = context.requireDataService(DotsStatusService::class.java).statusManager
    }

    override fun sendRequest(request: DotsLoadOfflineRequest) {
        statusManager.updateDataStatus(DotsStatusManager.DataStatus.OFFLINE_LOADING)

        val source = DotsEntranceSource.fromStrValue(request.source)

        // Shared by the detail and recommend calls of this request, so both are tied to the same
        // conversation.
        val conversationId = DotsGenerator.generateConversationId()
        // Set in the detail step's doOnNext before the deferred recommend request is built, and
        // set again by the subscriber; stays empty when no message has a reply id.
        var pendingReplyTo = ""

        // The recommend request is deferred so that it picks up the reply id taken from the detail response.
        val apiObservable = when (source) {
            DotsEntranceSource.SIMPLE,
            DotsEntranceSource.SIMPLE_TABLE_FILTER,
            DotsEntranceSource.TRAVEL -> {
                // concatArray subscribes to the recommend source only after the detail source
                // completes, so a failed detail call ends the stream with an error and no
                // recommend call is made.
                Observable.concatArray<Any>(
                    buildSimpleDetailRequest(request, source, conversationId).doOnNext { response ->
                        pendingReplyTo = extractReplyTo(response)
                    },
                    Observable.defer<Any> {
                        buildRecommendRequest(
                            request,
                            DotsRequestParam.OfflineRecommendQuestion.Type.SIMPLE,
                            conversationId,
                            pendingReplyTo
                        )
                    }
                )
            }

            DotsEntranceSource.COMPLEX,
            DotsEntranceSource.COMPLEX_AB -> {
                Observable.concatArray<Any>(
                    buildComplexDetailRequest(request, conversationId).doOnNext { response ->
                        pendingReplyTo = extractReplyTo(response)
                    },
                    Observable.defer<Any> {
                        buildRecommendRequest(
                            request,
                            DotsRequestParam.OfflineRecommendQuestion.Type.COMPLEX,
                            conversationId,
                            pendingReplyTo
                        )
                    }
                )
            }

            else -> {
                // Returns before anything is subscribed, so no result or exception data is
                // produced for other sources.
                log.warnWithTag(TAG, "Unsupported offline source: ${request.source}")
                return
            }
        }

        // Set once a detail response reaches the subscriber; the finally block reads it to decide
        // whether to report a failure.
        var detailRendered = false

        val disposable = apiObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                if (!detailRendered) {
                    produceData(
                        DotsExceptionData(
                            request.answerId,
                            DotsExceptionData.Cause.OFFLINE_DATA_RECEIVED_ERROR
                        )
                    )
                }
                statusManager.updateDataStatus(DotsStatusManager.DataStatus.IDLE)
            }
            .subscribe(
                { apiData ->
                    when (apiData) {
                        is DotsHistoryResponse -> {
                            detailRendered = true
                            // Reads the reply id again from the rendered response so the recommend
                            // result below carries the same id.
                            pendingReplyTo = extractReplyTo(apiData)
                            produceData(
                                DotsOfflineResultData(
                                    request.answerId,
                                    request.query,
                                    request.source,
                                    request.pageSearchId,
                                    apiData
                                )
                            )
                        }

                        is DotsRecommendQuestionResponse -> {
                            // Only a response with messages or questions is cached under the
                            // anchor type and id and then passed on; an empty one produces
                            // nothing.
                            if (apiData.messages.isNotEmpty() || apiData.questions.isNotEmpty()) {
                                DotsContinueAskCache.put(request.anchorType, request.anchorId, apiData)
                                produceData(
                                    DotsOfflineRecommendResultData(
                                        request.answerId,
                                        apiData,
                                        pendingReplyTo
                                    )
                                )
                            }
                        }
                    }
                },
                { throwable ->
                    log.errorWithThrowable(TAG, "loadOfflineData failed", throwable)
                }
            )

        disposables.add(disposable)
    }

    /**
     * Builds the detail call for complex sources from the request's search, query, business and
     * anchor fields; unlike the simple variant it sends no version, result version or scene.
     */
    private fun buildComplexDetailRequest(
        request: DotsLoadOfflineRequest,
        conversationId: String
    ): Observable<DotsHistoryResponse> {
        val detailParam = DotsRequestParam.ComplexQuestionDetail(
            conversationId = conversationId,
            answerId = request.answerId,
            searchId = request.pageSearchId,
            query = request.query,
            businessType = request.businessType,
            anchorId = request.anchorId,
            anchorType = request.anchorType
        )
        return DotsRepository.queryComplexQuestion(detailParam)
    }

    /**
     * A failed recommend call is replaced by a default-constructed response through
     * onErrorReturnItem, so recommend errors never reach the subscriber's error handler and never
     * end the stream.
     */
    private fun buildRecommendRequest(
        request: DotsLoadOfflineRequest,
        type: DotsRequestParam.OfflineRecommendQuestion.Type,
        conversationId: String,
        replyTo: String
    ): Observable<DotsRecommendQuestionResponse> {
        val recommendParam = DotsRequestParam.OfflineRecommendQuestion(
            conversationId = conversationId,
            type = type,
            answerId = request.answerId,
            query = request.query,
            businessType = request.businessType,
            complexSrpCacheKey = "",
            resultVersion = request.resultVersion,
            shareId = null,
            replyTo = replyTo
        )
        return DotsRepository.getRecommendQuestions(recommendParam)
            .onErrorReturnItem(DotsRecommendQuestionResponse())
    }

    /**
     * Builds the detail call for the simple, table-filter and travel sources; it also sends the
     * version, result version and scene.
     */
    private fun buildSimpleDetailRequest(
        request: DotsLoadOfflineRequest,
        source: DotsEntranceSource,
        conversationId: String
    ): Observable<DotsHistoryResponse> {
        val detailParam = DotsRequestParam.SimpleQuestionDetail(
            conversationId = conversationId,
            answerId = request.answerId,
            searchId = request.pageSearchId,
            query = request.query,
            version = request.version,
            resultVersion = request.resultVersion,
            scene = request.scene,
            anchorId = request.anchorId,
            anchorType = request.anchorType
        )
        return DotsRepository.getSimpleQuestionHistory(detailParam)
    }

    /**
     * Returns the reply id of the first message that has a non-empty one. For messages with reply
     * ids "", "a" and "b" it returns "a", and when no message has one it returns an empty string.
     */
    private fun extractReplyTo(response: DotsHistoryResponse): String {
        return response.messages.firstOrNull { it.replyTo.isNotEmpty() }?.replyTo ?: ""
    }

    /**
     * Cancels pending work; because doFinally also fires on disposal, a request cancelled here
     * before its detail arrives still produces the exception item and resets the status.
     */
    override fun onRelease(context: ChatAgentDataContext) {
        disposables.clear()
    }
}
