/*
 * Declares the Retrofit endpoints for the Dots chat feature. They page message and conversation
 * history, load question and share details, fetch guide and recommended words, create and delete
 * shares and messages, and send signals, dislikes, feedback and votes. Each method is an
 * independent request with no shared state. Observable methods issue the call when subscribed,
 * while suspend methods run in a coroutine and either return the parsed body or throw on failure.
 * Every path starts with a slash, so Retrofit resolves it against the host root of the configured
 * base URL. Nullable query arguments passed as null are left out of the URL.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.entities.feedback.DotsFeedbackReasonConfigResponse
import com.lorvodex.dots.entities.feedback.DotsFeedbackReportRequest
import com.lorvodex.dots.entities.gsb.DotsVoteGsbCandidateRequest
import com.lorvodex.dots.entities.guidequestion.DotsQuestionSelectRequest
import com.lorvodex.dots.entities.history.DotsChatDeleteRequest
import com.lorvodex.dots.entities.history.DotsChatDeleteResponse
import com.lorvodex.dots.entities.history.DotsConversationDetail
import com.lorvodex.dots.entities.history.DotsHistoryDeleteRequest
import com.lorvodex.dots.entities.history.DotsHistoryListWrapper
import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.entities.history.DotsMessageStatusResponse
import com.lorvodex.dots.entities.offline.DotsTableInfo
import com.lorvodex.dots.entities.recovery.DotsCelestialMessagesResponse
import com.lorvodex.dots.entities.signal.DotsReqDataForPostSignal
import com.lorvodex.dots.entities.signal.DotsSignalReceivedData
import com.lorvodex.dots.network.entities.feedback.DotsDislikeReasonConfigResponse
import com.lorvodex.dots.network.entities.feedback.DotsDislikeReportRequest
import com.lorvodex.dots.network.entities.history.DotsChatIntentListByUserRequest
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Response
import com.lorvodex.dots.network.entities.recommend.DotsLongPressData
import com.lorvodex.dots.network.entities.recommend.DotsRecommendQuestionResponse
import com.lorvodex.dots.network.entities.recommend.DotsWelcomeGuideWordsRequest
import com.lorvodex.dots.network.entities.share.DotsCoverImageData
import com.lorvodex.dots.network.entities.share.DotsCreateShareInfoRequest
import com.lorvodex.dots.network.entities.share.DotsCreateShareInfoResponse
import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesRequest
import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesResponse
import com.lorvodex.dots.network.entities.share.DotsShareDetail
import com.lorvodex.dots.network.entities.share.DotsShareDetailMessageList
import com.lorvodex.dots.network.entities.share.DotsShareImageRequest
import com.lorvodex.dots.network.entities.share.DotsShareLink
import com.lorvodex.dots.network.entities.share.DotsShortLink
import com.lorvodex.dots.network.entities.subscription.DotsSubscriptionResponse
import com.lorvodex.skynet.annotations.GetAdapterOnResponseConvert
import com.lorvodex.skynet.annotations.Priority
import com.lorvodex.skynet.annotations.TaskPriority

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit implements this interface at runtime. The skynet annotations TaskPriority and
 * GetAdapterOnResponseConvert are set per method, and several endpoints carry neither of them.
 */
interface DotsApi {

    /**
     * Pages history messages for a session. All five query values are nullable, so only the
     * non-null ones reach the URL: with only count=20 set, the query is just count=20.
     */
    @GET("/api/sns/agentspark/diandian/messages/history")
    @TaskPriority(priority = Priority.HIGH)
    @GetAdapterOnResponseConvert
    fun getHistoryMessages(
        @Query("cursor") cursor: String?,
        @Query("count") count: Int?,
        @Query("in_order") inOrder: Boolean?,
        @Query("biz") biz: String?,
        @Query("session_id") sessionId: String?
    ): Observable<DotsHistoryResponse>

    /**
     * conversation_id, card_id, query and searchid are non-null and always sent. is_dots defaults
     * to true, so a caller that omits it still sends is_dots=true. It returns the same
     * DotsHistoryResponse type as the history endpoints.
     */
    @GET("/api/sns/search/v1/dqa/complex/detail")
    @TaskPriority(priority = Priority.HIGH)
    @GetAdapterOnResponseConvert
    fun getComplexQuestionDetail(
        @Query("conversation_id") conversationId: String,
        @Query("card_id") cardId: String,
        @Query("query") query: String,
        @Query("searchid") searchid: String,
        @Query("business_type") businessType: String?,
        @Query("geo") geo: String?,
        @Query("anchor_id") anchorId: String?,
        @Query("anchor_type") anchorType: String?,
        @Query("is_dots") isDots: Boolean = true,
    ): Observable<DotsHistoryResponse>

    /**
     * page_from and size are plain Ints, so they always appear in the URL. The version, message,
     * share, chat status, scene and anchor values appear only when non-null. is_dots defaults to
     * true, as in getComplexQuestionDetail.
     */
    @GET("/api/sns/search/v1/dqa/onebox/detail")
    @TaskPriority(priority = Priority.HIGH)
    @GetAdapterOnResponseConvert
    fun getSimpleQuestionDetail(
        @Query("conversation_id") conversationId: String,
        @Query("id") id: String,
        @Query("page_from") pageFrom: Int,
        @Query("size") size: Int,
        @Query("search_id") searchId: String,
        @Query("type") type: String,
        @Query("query") query: String,
        @Query("version") version: Int?,
        @Query("result_version") resultVersion: Int?,
        @Query("message_id") messageId: String?,
        @Query("share_id") shareId: String?,
        @Query("chat_status") chatStatus: String?,
        @Query("scene") scene: String?,
        @Query("anchor_id") anchorId: String?,
        @Query("anchor_type") anchorType: String?,
        @Query("is_dots") isDots: Boolean = true,
    ): Observable<DotsHistoryResponse>

    /**
     * Unlike the detail calls above, this method has no priority or adapter annotation. All three
     * arguments are non-null and always sent.
     */
    @GET("/api/search/v11/gaokao/filter/switch")
    fun getTableDetail(
        @Query("id") id: String,
        @Query("share_id") shareId: String,
        @Query("table_filter") tableFilter: String,
    ): Observable<DotsTableInfo>

    /**
     * Pages the notify list of one subscription. subscription_id is required, while cursor,
     * page_size and in_order are sent only when given.
     */
    @GET("/api/sns/agentspark/dot/subscription/notify/list")
    @TaskPriority(priority = Priority.HIGH)
    @GetAdapterOnResponseConvert
    fun getSubscriptionNotifyList(
        @Query("subscription_id") subscriptionId: String,
        @Query("cursor") cursor: String?,
        @Query("page_size") pageSize: Int?,
        @Query("in_order") inOrder: Boolean?
    ): Observable<DotsSubscriptionResponse>

    /**
     * The signal travels as a converted request body, not as query parameters.
     */
    @POST("/api/search/v11/dqa/signal")
    fun postSignal(@Body body: DotsReqDataForPostSignal): Observable<DotsSignalReceivedData>

    /**
     * Both file_id and share_link are non-null, so the request always carries both keys.
     */
    @GET("/api/sns/search/v1/dqa/share/link")
    fun searchShareLink(
        @Query("file_id") fileId: String,
        @Query("share_link") shareLink: String
    ): Observable<DotsShareLink>

    /**
     * Fetches share details by share id alone. getShareDetailMessageList pages the messages of a
     * share separately.
     */
    @GET("/api/sns/search/v1/dqa/share/details")
    fun getShareDetails(@Query("share_id") shareId: String): Observable<DotsShareDetail>

    /**
     * business_type is the only required value. entities, ext_params and attach_content are plain
     * strings that the caller must encode before passing, and each is dropped when null.
     */
    @GET("/api/sns/agentspark/diandian/guide/words")
    @TaskPriority(priority = Priority.HIGH)
    @GetAdapterOnResponseConvert
    fun getGuideWordsV2(
        @Query("business_type") businessType: String,
        @Query("entities") entities: String?,
        @Query("ext_params") extParams: String?,
        @Query("attach_content") attachContent: String?,
        @Query("session_id") sessionId: String?,
        @Query("msg_id") msgId: String?,
        @Query("biz") biz: String?
    ): Observable<DotsGuideWordsV2Response>

    /**
     * With Observable<Any> the reply body is not mapped to a model, so subscribers learn only
     * whether the call succeeded or failed.
     */
    @POST("/api/sns/agentspark/dot/question/select")
    fun selectGuideQuestion(@Body body: DotsQuestionSelectRequest): Observable<Any>

    /**
     * The method takes fourteen positional arguments, and only business_type is non-null. Callers
     * must keep this exact order, because adjacent String? parameters such as share_id and file_id
     * would swap silently.
     */
    @GET("/api/sns/v11/dqa/guide/words")
    @GetAdapterOnResponseConvert
    @TaskPriority(priority = Priority.HIGH)
    fun getRecommendQuestion(
        @Query("id") id: String?,
        @Query("conversation_id") conversationId: String?,
        @Query("message_id") messageId: String?,
        @Query("complex_srp_cache_key") complexSrpCacheKey: String?,
        @Query("query") query: String?,
        @Query("business_type") businessType: String,
        @Query("result_version") resultVersion: Int?,
        @Query("source") source: String?,
        @Query("image_search_source") imageSearchSource: String?,
        @Query("share_id") shareId: String?,
        @Query("file_id") fileId: String?,
        @Query("anchor_box") anchorBox: String?,
        @Query("conversation_list") conversationList: String?,
        @Query("extension") extension: String?
    ): Observable<DotsRecommendQuestionResponse>

    /**
     * The share request is sent as a body, and the response carries the created share data as
     * DotsCreateShareInfoResponse.
     */
    @POST("/api/sns/agentspark/dot/messages/share")
    fun createShareInfo(@Body body: DotsCreateShareInfoRequest): Observable<DotsCreateShareInfoResponse>

    /**
     * Although this is a POST, biz and the link travel as query parameters, not a body. The Kotlin
     * parameter uri is sent under the key url.
     */
    @POST("/api/growth/schubert/protected/create")
    fun createShortLink(@Query("biz")biz: String, @Query("url") uri: String): Observable<DotsShortLink>

    /**
     * Like selectGuideQuestion, the reply body is left untyped.
     */
    @POST("/api/sns/agentspark/dot/messages/share_image")
    fun shareImage(@Body body: DotsShareImageRequest): Observable<Any>

    /**
     * type and content are required, and position is a non-null Int, so all three keys are always
     * present.
     */
    @GET("/api/sns/v1/search/queryrec/wyw/longpress")
    fun getLongPressData(@Query("type")type: String, @Query("content") content: String,@Query("position") position:Int): Observable<DotsLongPressData>

    /**
     * anchor_type, anchor_id, extra and biz are required. session_id may be null, in which case it
     * is omitted. It returns the same type as getHistoryMessages, so callers can reuse the same
     * message handling.
     */
    @GET("/api/sns/agentspark/diandian/messages/anchor")
    @TaskPriority(priority = Priority.HIGH)
    @GetAdapterOnResponseConvert
    fun getAnchorMessages(@Query("anchor_type")anchorType: String, @Query("session_id") sessionId: String?, @Query("anchor_id") anchorId:String,@Query("extra")extra:String, @Query("biz") biz: String): Observable<DotsHistoryResponse>

    /**
     * Also a POST that sends its text and business values as query parameters.
     */
    @POST("/api/sns/inspiration/text2img/common")
    fun getTextToImage(@Query("text")text: String, @Query("business")business: String): Observable<DotsCoverImageData>

    /**
     * Deletes messages described in the request body and returns a typed
     * DotsDeleteMessagesResponse rather than Any.
     */
    @POST("/api/sns/agentspark/diandian/messages/delete")
    fun deleteMessages(@Body body: DotsDeleteMessagesRequest): Observable<DotsDeleteMessagesResponse>

	/**
	 * This suspend call requires all four values, including cursor. The wrapper it returns is
	 * declared nullable, so callers must handle an absent body.
	 */
	@GET("/api/sns/agentspark/dot/chat/history")
	@TaskPriority(priority = Priority.HIGH)
	@GetAdapterOnResponseConvert
	suspend fun getHistoryList(
		@Query("biz") biz: String,
		@Query("session_id") sessionId: String,
		@Query("cursor") cursor: String,
		@Query("size") size: Int
	): DotsHistoryListWrapper?


	@POST("/api/sns/agentspark/diandian/chat/delete")
	@TaskPriority(priority = Priority.HIGH)
	fun deleteChatIntent(@Body body: DotsChatDeleteRequest): Observable<DotsChatDeleteResponse>

	/**
	 * scene is an Int here, while getSimpleQuestionDetail sends scene as a String. cursor and
	 * count are optional for paging.
	 */
	@GET("/api/sns/agentspark/dot/messages/list")
	@GetAdapterOnResponseConvert
	@TaskPriority(priority = Priority.HIGH)
	fun getShareDetailMessageList(
		@Query("share_id") shareId: String,
		@Query("scene") scene: Int,
		@Query("cursor") cursor: String?,
		@Query("count") count: Int?
	): Observable<DotsShareDetailMessageList>

    /**
     * domain, biz, session_id, turn_id and request_id are required. start_index and end_index are
     * optional, and a missing bound is simply not sent.
     */
    @GET("/api/sns/celestial/diandian/ai/messages")
    @TaskPriority(priority = Priority.HIGH)
    @GetAdapterOnResponseConvert
    suspend fun getCelestialAiMessages(
        @Query("domain") domain: String,
        @Query("biz") biz: String,
        @Query("session_id") sessionId: String,
        @Query("turn_id") turnId: String,
        @Query("request_id") requestId: String,
        @Query("start_index") startIndex: Int?,
        @Query("end_index") endIndex: Int?
    ): DotsCelestialMessagesResponse?

    @TaskPriority(priority = Priority.HIGH)
    @POST("/api/sns/v11/dqa/history/update")
    suspend fun updateHistory(@Body body: DotsHistoryDeleteRequest)

	/**
	 * version is optional and left out when null. The nullable result shares DotsHistoryResponse
	 * with the history and anchor calls.
	 */
	@GET("/api/sns/agentspark/diandian/messages/reply")
	@TaskPriority(priority = Priority.HIGH)
	@GetAdapterOnResponseConvert
	suspend fun getReplyMessages(
		@Query("biz") biz: String,
		@Query("session_id") sessionId: String,
		@Query("msg_id") msgId: String,
		@Query("version") version: Int?,

		): DotsHistoryResponse?

	@GET("/api/sns/agentspark/dot/message/status")
	@TaskPriority(priority = Priority.HIGH)
	@GetAdapterOnResponseConvert
	fun getMessageStatus(
		@Query("biz") biz: String?,
		@Query("session_id") sessionId: String?,
		@Query("msg_id") msgId: String?
	): Observable<DotsMessageStatusResponse>

	/**
	 * Lists chat intents through a POST body and returns the same DotsHistoryListWrapper as
	 * getHistoryList, so both can share a parser.
	 */
	@TaskPriority(priority = Priority.HIGH)
	@POST("/api/sns/agentspark/diandian/chat-intent/list-by-user")
	suspend fun listChatIntentByUser(@Body body: DotsChatIntentListByUserRequest): DotsHistoryListWrapper?

	@GET("/api/sns/agentspark/diandian/v1/content/dislike/get_reason_config")
	@GetAdapterOnResponseConvert
	fun getDislikeReasonConfig(
		@Query("object_type") objectType: String,
		@Query("object_id") objectId: String,
		@Query("page_instance") pageInstance: String,
	): Observable<DotsDislikeReasonConfigResponse>

	/**
	 * Reports a dislike. The reply is untyped, so subscribers learn only whether the call
	 * succeeded or failed.
	 */
	@POST("/api/sns/agentspark/diandian/v1/content/dislike/report")
	fun reportDislike(@Body body: DotsDislikeReportRequest): Observable<Any>

	/**
	 * Reason config is looked up by task_id alone. Compare getDislikeReasonConfig, which needs
	 * object type, object id and page instance.
	 */
	@GET("/api/sns/agentspark/diandian/feedback/get_reason_config")
	@GetAdapterOnResponseConvert
	fun getFeedbackReasonConfig(
		@Query("task_id") taskId: String,
	): Observable<DotsFeedbackReasonConfigResponse>

	/**
	 * Submits the feedback report. The body is not parsed into a model.
	 */
	@POST("/api/sns/agentspark/diandian/feedback/report")
	fun reportFeedback(@Body body: DotsFeedbackReportRequest): Observable<Any>

    /**
     * Sends the vote request as the body, and the result is untyped.
     */
    @POST("/api/sns/agentspark/diandian/vote_gsb_candidate")
    fun voteGsbCandidate(@Body body: DotsVoteGsbCandidateRequest): Observable<Any>

    /**
     * Marked high priority but without the adapter annotation. Both conversation_id and source are
     * required.
     */
    @GET("/api/sns/v11/dqa/history/detail")
	@TaskPriority(priority = Priority.HIGH)
	fun getConversationDetail(
		@Query("conversation_id") conversationId: String,
		@Query("source") source: String,
	): Observable<DotsConversationDetail>

    /**
     * This path sits outside the /api prefix that the other endpoints share. It returns the same
     * DotsGuideWordsV2Response as getGuideWordsV2, but takes its input as a request body instead
     * of query parameters.
     */
    @POST("/guts/api/v1/onboarding/guide_words")
    @TaskPriority(priority = Priority.HIGH)
    @GetAdapterOnResponseConvert
    fun getWelcomeGuideWords(@Body body: DotsWelcomeGuideWordsRequest): Observable<DotsGuideWordsV2Response>
}
