/*
 * Declares the Retrofit endpoints behind the agent page: suggested questions, note cards, note and
 * notebook lists, collections, sug creation, subscriptions and correction feedback. Two call
 * styles are mixed. RxJava Observable methods send nothing until subscribed. Suspend methods run
 * inside a coroutine and return the ApiResponse wrapper. The note lists page by a cursor_score
 * string plus num. getBoards pages by page number instead. The subscription calls return a raw
 * JsonObject that the caller must parse itself.
 */
package com.lorvodex.dot_agent_page.network

import com.google.gson.JsonObject
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.nordador.network.entities.DotsCorrectionFeedbackRequest
import com.qualenex.diandian.nordador.network.entities.RequestCancelCollectBean
import com.qualenex.diandian.nordador.network.entities.RequestCollectDetailBean
import com.qualenex.diandian.nordador.network.entities.RequestCollectListBean
import com.qualenex.diandian.nordador.network.entities.RequestCollectTargetBean
import com.qualenex.diandian.nordador.network.entities.RequestCreateCollectBean
import com.qualenex.diandian.nordador.network.entities.RequestDotsSugCreateBean
import com.qualenex.diandian.nordador.network.response.CollectDetailBean
import com.qualenex.diandian.nordador.network.response.CollectListResponse
import com.qualenex.diandian.nordador.network.response.DotsSugCreateResponse
import com.qualenex.diandian.nordador.network.response.RequestCreateCollectResponse
import com.lorvodex.dot_agent_page.agent.input.suggest_word.SuggestWordsResponse
import com.lorvodex.skynet.annotations.GetAdapterOnResponseConvert
import com.lorvodex.skynet.annotations.NoParseArray
import com.lorvodex.skynet.annotations.Priority
import com.lorvodex.skynet.annotations.TaskPriority
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Marked internal, so only code in the same Kotlin module can reference it. Every path starts with
 * a slash, so Retrofit resolves each against the host root rather than under any path in the base
 * URL.
 */
internal interface AgentDotsApi {

    /**
     * Agent输入框推荐提问生成接口
     */
    @GetAdapterOnResponseConvert
    @TaskPriority(priority = Priority.HIGH)
    @GET("/api/sns/v11/dqa/guide/words")
    fun getAgentSuggestWords(
        @Query("business_type") businessType: String,
        @Query("entities") entities: String?,
        @Query("ext_params") extParams: String?
    ): Observable<SuggestWordsResponse>

    /**
     * Agent 笔记卡片
     */
    @FormUrlEncoded
    @GetAdapterOnResponseConvert
    @TaskPriority(priority = Priority.HIGH)
    @POST("/api/sns/agentspark/diandian/input/card")
    fun getNoteCardInfo(
        @Field("select_notes_infos") selectNotesInfos: String,
    ): Observable<NoteCardInfoResponse>

    /**
     * 收藏的笔记列表
     */
    @GetAdapterOnResponseConvert
    @TaskPriority(priority = Priority.HIGH)
    @GET("/api/sns/agentspark/diandian/user/dual/collect_notes")
    fun getCollectNotes(
        @Query("cursor_score") cursorScore: String,
        @Query("num") num: Int,
    ): Observable<NoteListResponse>

    /**
     * Uses the same cursor_score and num paging as the other note lists, narrowed by board_id. All
     * three parameters are non-nullable, so every request sends all of them.
     */
    @GetAdapterOnResponseConvert
    @TaskPriority(priority = Priority.HIGH)
    @GET("/api/sns/agentspark/diandian/user/dual/board_notes")
    fun getBoardNotes(
        @Query("board_id") boardId: String,
        @Query("cursor_score") cursorScore: String,
        @Query("num") num: Int,
    ): Observable<NoteListResponse>

    /**
     * 赞过的笔记列表
     */
    @GetAdapterOnResponseConvert
    @TaskPriority(priority = Priority.HIGH)
    @GET("/api/sns/agentspark/diandian/user/dual/like_notes")
    fun getLikeNotes(
        @Query("cursor_score") cursorScore: String,
        @Query("num") num: Int,
    ): Observable<NoteListResponse>

    /**
     * 浏览的笔记列表
     */
    @GetAdapterOnResponseConvert
    @TaskPriority(priority = Priority.HIGH)
    @GET("/api/sns/agentspark/diandian/user/dual/history_notes")
    fun getHistoryNotes(
        @Query("cursor_score") cursorScore: String,
        @Query("num") num: Int,
    ): Observable<NoteListResponse>

    /**
     * The widest note query. All seven parameters are non-nullable, so Retrofit always sends each
     * one and callers must supply scene, batch_id, tab_id and folder_id. The Int pageBoard is sent
     * as decimal text, so 1 becomes page_board=1.
     */
    @GetAdapterOnResponseConvert
    @TaskPriority(priority = Priority.HIGH)
    @GET("/api/sns/agentspark/diandian/user/dual/preview_notes")
    fun getPreviewNotes(
        @Query("cursor_score") cursorScore: String,
        @Query("scene") scene: String,
        @Query("num") num: Int,
        @Query("batch_id") batchId: String,
        @Query("tab_id") tabId: String,
        @Query("folder_id") folderId: String,
        @Query("page_board") pageBoard: Int,
    ): Observable<NoteListResponse>

    /**
     * 发布的笔记列表
     */
    @GetAdapterOnResponseConvert
    @TaskPriority(priority = Priority.HIGH)
    @GET("/api/sns/agentspark/diandian/user/dual/post_notes")
    fun getPostNotes(
        @Query("cursor_score") cursorScore: String,
        @Query("num") num: Int,
    ): Observable<NoteListResponse>

    /**
     * 笔记本
     */
    @GetAdapterOnResponseConvert
    @TaskPriority(priority = Priority.HIGH)
    @GET("/api/sns/agentspark/diandian/user/dual/boards")
    fun getBoards(
        @Query("page") page: Int,
        @Query("num") num: Int,
    ): Observable<BoardListResponse>

    /**
     * The /guts/api/v2/user/collect group below (create, list, cancel, detail) posts request beans
     * as the body through the configured converter. Each group member returns its payload inside
     * ApiResponse.
     */
    @NoParseArray
    @POST("/guts/api/v2/user/collect/create")
    suspend fun createCollect(@Body requestBean: RequestCreateCollectBean): ApiResponse<RequestCreateCollectResponse>

    /**
     * The paging or filtering rules for the list live in RequestCollectListBean, not in query
     * parameters.
     */
    @NoParseArray
    @POST("/guts/api/v2/user/collect/list")
    suspend fun collectList(@Body requestBean: RequestCollectListBean): ApiResponse<CollectListResponse>

    /**
     * The payload is typed Any, so a caller can judge the outcome only from the ApiResponse
     * wrapper.
     */
    @NoParseArray
    @POST("/guts/api/v2/user/collect/cancel")
    suspend fun cancelCollect(@Body requestBean: RequestCancelCollectBean): ApiResponse<Any>

    /**
     * Fetches one collection; which one is named inside RequestCollectDetailBean.
     */
    @NoParseArray
    @POST("/guts/api/v2/user/collect/detail")
    suspend fun collectDetail(@Body requestBean: RequestCollectDetailBean): ApiResponse<CollectDetailBean>

    /**
     * Shares the collect bean style but posts under /api/sns/agentspark rather than /guts. Its
     * payload is untyped.
     */
    @NoParseArray
    @POST("/api/sns/agentspark/diandian/user/collect_target")
    suspend fun collectTarget(@Body requestBean: RequestCollectTargetBean): ApiResponse<Any>

    /**
     * Creates a sug entry from RequestDotsSugCreateBean, with the result typed as
     * DotsSugCreateResponse inside ApiResponse.
     */
    @NoParseArray
    @POST("/guts/api/v1/sug/create")
    suspend fun sugCreate(@Body requestBean: RequestDotsSugCreateBean): ApiResponse<DotsSugCreateResponse>

    @TaskPriority(priority = Priority.HIGH)
    @FormUrlEncoded
    @POST("/api/sns/agentspark/dot/subscription/cancel")
    fun cancelSubscription(
        @Field("subscription_id") subscriptionId: String
    ): Observable<JsonObject>

    /**
     * Same shape as cancelSubscription; only the path differs.
     */
    @TaskPriority(priority = Priority.HIGH)
    @FormUrlEncoded
    @POST("/api/sns/agentspark/dot/subscription/delete")
    fun deleteSubscription(
        @Field("subscription_id") subscriptionId: String
    ): Observable<JsonObject>

    /**
     * Same form-encoded shape as cancel and delete, posting to the restore path.
     */
    @TaskPriority(priority = Priority.HIGH)
    @FormUrlEncoded
    @POST("/api/sns/agentspark/dot/subscription/restore")
    fun restoreSubscription(
        @Field("subscription_id") subscriptionId: String
    ): Observable<JsonObject>

    @TaskPriority(priority = Priority.HIGH)
    @GET("/api/sns/agentspark/dot/subscription")
    fun getSubscriptionList(
        @Query("cursor") cursor: String?,
        @Query("page_size") pageSize: Int,
        @Query("status") status: Int,
        @Query("subscription_id") subscriptionId: String?
    ): Observable<JsonObject>

    /**
     * Posts the feedback bean as the body and returns an untyped payload, so the ApiResponse
     * wrapper is the only result to check.
     */
    @NoParseArray
    @POST("/guts/api/v1/user/feedback")
    suspend fun submitCorrectionFeedback(@Body requestBean: DotsCorrectionFeedbackRequest): ApiResponse<Any>
}
