/*
 * Declares the app's HTTP endpoints as a Retrofit service. Each suspend method becomes one
 * request: any @Body bean is serialized as the request body, and the reply is decoded into an
 * ApiResponse that wraps the named payload type. The interface holds no state and imposes no call
 * order, so any sequencing, such as pulling task progress before acknowledging it, is left to
 * callers. Paths fall into lola and guts groups, written both with and without a leading slash,
 * and one method targets a full URL. Every method carries the NoParseArray marker beside its
 * Retrofit annotations.
 */
package com.qualenex.diandian.service

import com.google.gson.JsonObject
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.CheckShareTokenReqBean
import com.qualenex.diandian.bean.CheckoutOperateResponse
import com.qualenex.diandian.bean.CollectDetailBean
import com.qualenex.diandian.bean.CollectListResponse
import com.qualenex.diandian.bean.ConfigBean
import com.qualenex.diandian.bean.ContentBean
import com.qualenex.diandian.bean.DRAvailableCountResponse
import com.qualenex.diandian.bean.DRSugListResponse
import com.qualenex.diandian.bean.DeleteTopicBean
import com.qualenex.diandian.bean.ExploreAladdinBean
import com.qualenex.diandian.bean.ExploreFeedBean
import com.qualenex.diandian.bean.GenerateLongImageBean
import com.qualenex.diandian.bean.GenerateLongImageResponse
import com.qualenex.diandian.bean.HistoryBean
import com.qualenex.diandian.bean.ImageSearchBean
import com.qualenex.diandian.bean.LinkAnalysisData
import com.qualenex.diandian.bean.LoadingDetailResponse
import com.qualenex.diandian.bean.LoadingMessageListResponse
import com.qualenex.diandian.bean.LoadingMessageResponse
import com.qualenex.diandian.bean.LocationBean
import com.qualenex.diandian.bean.LongLinkConfigBean
import com.qualenex.diandian.bean.MessageSourceBean
import com.qualenex.diandian.bean.ModifyProfileBean
import com.qualenex.diandian.bean.PermissionOperateReqBean
import com.qualenex.diandian.bean.ProfileBean
import com.qualenex.diandian.bean.QueryPermissionReqBean
import com.qualenex.diandian.bean.QueryPermissionResponse
import com.qualenex.diandian.bean.RealFillIdBean
import com.qualenex.diandian.bean.RequestAskBean
import com.qualenex.diandian.bean.RequestCancelCollectBean
import com.qualenex.diandian.bean.RequestCheckoutOperateBean
import com.qualenex.diandian.bean.RequestCheckoutPayCallbackBean
import com.qualenex.diandian.bean.RequestCollectDetailBean
import com.qualenex.diandian.bean.RequestCollectListBean
import com.qualenex.diandian.bean.RequestCreateCollectBean
import com.qualenex.diandian.bean.RequestCreateCollectResponse
import com.qualenex.diandian.bean.RequestDRReportBean
import com.qualenex.diandian.bean.RequestDeleteBean
import com.qualenex.diandian.bean.RequestDeleteTopic
import com.qualenex.diandian.bean.RequestExploreFeedBean
import com.qualenex.diandian.bean.RequestFeedBackBean
import com.qualenex.diandian.bean.RequestUserFeedbackBean
import com.qualenex.diandian.bean.RequestFileIdExchangeBean
import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.bean.RequestImageSearchBean
import com.qualenex.diandian.bean.RequestInterceptBean
import com.qualenex.diandian.bean.RequestLinkAnalysisBean
import com.qualenex.diandian.bean.RequestLoadingDetailBean
import com.qualenex.diandian.bean.RequestLoadingMessageBean
import com.qualenex.diandian.bean.RequestLoadingMessageListBean
import com.qualenex.diandian.bean.RequestMessageSource
import com.qualenex.diandian.bean.RequestObservationListBean
import com.qualenex.diandian.bean.RequestProductLikeBean
import com.qualenex.diandian.bean.RequestReportBean
import com.qualenex.diandian.bean.RequestShareBean
import com.qualenex.diandian.bean.RequestSharePictureBean
import com.qualenex.diandian.bean.RequestShoppingSugBean
import com.qualenex.diandian.bean.RequestSugCreateBean
import com.qualenex.diandian.bean.RequestSuggestionBean
import com.qualenex.diandian.bean.RequestTaskNoticeAck
import com.qualenex.diandian.bean.RequestTaskProgressAck
import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.qualenex.diandian.bean.RequestTopicBean
import com.qualenex.diandian.bean.RequestTopicListBean
import com.qualenex.diandian.bean.RequestTopicMessageBean
import com.qualenex.diandian.bean.RequestWelcomeBean
import com.qualenex.diandian.bean.RequestWordSegBean
import com.qualenex.diandian.bean.RequestXhsNoteBean
import com.qualenex.diandian.bean.RequestXhsNoteResponse
import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.bean.SkillPackageListResponse
import com.qualenex.diandian.bean.SugResponse
import com.qualenex.diandian.bean.SuggestionResponseBean
import com.qualenex.diandian.bean.TaskChatNoticeResponse
import com.qualenex.diandian.bean.TaskProgressResponse
import com.qualenex.diandian.bean.TopicListBean
import com.qualenex.diandian.bean.TopicResponseBean
import com.qualenex.diandian.bean.UserBanBean
import com.qualenex.diandian.bean.UserConfigBean
import com.qualenex.diandian.bean.WeatherBean
import com.qualenex.diandian.bean.WelcomeQueryBean
import com.qualenex.diandian.bean.WelcomeQueryReqBean
import com.qualenex.diandian.bean.WordSegBean
import com.qualenex.diandian.model.DataFragment
import com.qualenex.diandian.model.MessageWrapper
import com.qualenex.diandian.model.ObservationListModel
import com.qualenex.diandian.model.UpdateInfoModel
import com.lorvodex.skynet.annotations.NoParseArray
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations. Each method's verb, path,
 * parameter annotations and return type are therefore its whole contract: renaming a method
 * changes nothing on the wire, while editing a path string or a bean type does. Every method is
 * suspend, so it must be called from a coroutine, where it suspends instead of blocking the
 * thread.
 */
interface ChatService {

    /**
     * Paths without a leading slash, like this one, resolve relative to the base URL's path. Paths
     * that start with a slash resolve from the host root instead. If the base URL has no path
     * prefix, both forms reach the same address. If a prefix were added, only the slash-less paths
     * would keep it.
     */
    @NoParseArray
    @POST("lola/api/agix/signal")
    suspend fun signal(@Body request: RequestWelcomeBean): ApiResponse<MessageWrapper>

    /**
     * With no parameter, the POST goes out with an empty body, and the reply's payload is decoded
     * as a DataFragment.
     */
    @NoParseArray
    @POST("/lola/backend/api/chat/welcome_inquire")
    suspend fun newWelcome(): ApiResponse<DataFragment>

    /**
     * Shares its path with feedback below. This variant posts an empty body and expects a Boolean
     * payload, while the other posts a RequestFeedBackBean and expects a String. A change to that
     * endpoint's contract has to be mirrored in both.
     */
    @NoParseArray
    @POST("lola/api/agix/feedback")
    suspend fun feedbacks(): ApiResponse<Boolean>

    /**
     * This method and getMessagesByTopic both decode into HistoryBean, so a field added to that
     * bean affects the history list and per-topic message loading alike.
     */
    @NoParseArray
    @POST("guts/api/v1/chat/history/list")
    suspend fun history(@Body request: RequestHistoryBean): ApiResponse<HistoryBean>

    @NoParseArray
    @POST("/guts/api/v1/chat/topic/list")
    suspend fun topicList(@Body request: RequestTopicListBean): ApiResponse<TopicListBean>

    @NoParseArray
    @POST("/guts/api/v1/chat/topic/delete")
    suspend fun deleteTopic(@Body request: RequestDeleteTopic): ApiResponse<DeleteTopicBean>

    /**
     * getProfile and updateProfile both yield ProfileBean, so the update's reply has the same
     * shape as a detail fetch.
     */
    @NoParseArray
    @POST("/guts/api/v1/user/profile/detail")
    suspend fun getProfile(): ApiResponse<ProfileBean>

    @NoParseArray
    @POST("/guts/api/v1/user/profile/update")
    suspend fun updateProfile(@Body request: ModifyProfileBean): ApiResponse<ProfileBean>

    /**
     * Loading messages come from a list endpoint and a single-message endpoint under the same
     * dr/app prefix, each with its own request and response beans.
     */
    @NoParseArray
    @POST("/guts/api/v1/dr/app/loading-message/list")
    suspend fun getLoadingMessageList(@Body request: RequestLoadingMessageListBean): ApiResponse<LoadingMessageListResponse>

    @NoParseArray
    @POST("/guts/api/v1/dr/app/loading-message")
    suspend fun getLoadingMessage(@Body request: RequestLoadingMessageBean): ApiResponse<LoadingMessageResponse>

    @NoParseArray
    @POST("/guts/api/v1/chat/loading/detail")
    suspend fun getLoadingDetail(@Body request: RequestLoadingDetailBean): ApiResponse<LoadingDetailResponse>

    /**
     * The report payload stays a raw Gson JsonObject instead of a typed bean. Callers read its
     * fields by key, so a renamed server field appears as a missing member at runtime rather than
     * as a compile error.
     */
    @NoParseArray
    @POST("/guts/api/v1/dr/app/report")
    suspend fun getDRReport(@Body request: RequestDRReportBean): ApiResponse<JsonObject>

    /**
     * Posts an empty body to the user config path and decodes a UserConfigBean.
     */
    @NoParseArray
    @POST("/guts/api/v1/user/config")
    suspend fun checkXhsDataAuth(): ApiResponse<UserConfigBean>

    /**
     * Both ask endpoints take the same RequestAskBean. The asked path returns a plain list of
     * ContentBean, whereas ask_search returns an ObservationListModel, the same type that
     * observationList yields.
     */
    @NoParseArray
    @POST("lola/backend/api/chat/asked")
    suspend fun getExploringAsk(@Body request: RequestAskBean): ApiResponse<List<ContentBean>>

    @NoParseArray
    @POST("lola/backend/api/chat/ask_search")
    suspend fun getExploringAskSearch(@Body request: RequestAskBean): ApiResponse<ObservationListModel>

    @NoParseArray
    @POST("/lola/backend/api/chat/observation/list")
    suspend fun observationList(@Body request: RequestObservationListBean): ApiResponse<ObservationListModel>

    @NoParseArray
    @POST("/lola/backend/api/chat/picture_search")
    suspend fun imageSearch(@Body request: RequestImageSearchBean): ApiResponse<ImageSearchBean>

    /**
     * Same path as feedbacks above, but this one carries a body and expects a String payload.
     */
    @NoParseArray
    @POST("lola/api/agix/feedback")
    suspend fun feedback(@Body request: RequestFeedBackBean): ApiResponse<String>

    @NoParseArray
    @POST("/guts/api/v1/chat/topic/message")
    suspend fun getMessagesByTopic(@Body request: RequestTopicMessageBean): ApiResponse<HistoryBean>

    /**
     * Create, list, detail and cancel for collections all sit under user/collect. Cancel's payload
     * is typed Any, so nothing in it is bound to a bean.
     */
    @NoParseArray
    @POST("/guts/api/v1/user/collect/create")
    suspend fun createCollect(@Body requestCreateCollectBean: RequestCreateCollectBean): ApiResponse<RequestCreateCollectResponse>

    @NoParseArray
    @POST("/guts/api/v1/user/collect/list")
    suspend fun collectList(@Body requestCollectListBean: RequestCollectListBean): ApiResponse<CollectListResponse>

    /**
     * The payload type is a nullable String, so a successful delete may carry no data and callers
     * must not assume a value.
     */
    @NoParseArray
    @POST("/guts/api/v1/chat/message/delete")
    suspend fun delete(@Body request: RequestDeleteBean): ApiResponse<String?>

    @NoParseArray
    @POST("lola/backend/api/chat/word_seg")
    suspend fun getWordSeg(@Body request: RequestWordSegBean): ApiResponse<WordSegBean>

    @NoParseArray
    @POST("/guts/api/v1/share/longimage")
    suspend fun generateLongImageUrl(@Body request: GenerateLongImageBean): ApiResponse<GenerateLongImageResponse>

    /**
     * sugCreate and getShoppingSug both return SugResponse, so one bean shape serves both
     * suggestion flows.
     */
    @NoParseArray
    @POST("/guts/api/v1/sug/create")
    suspend fun sugCreate(@Body request: RequestSugCreateBean): ApiResponse<SugResponse>

    @NoParseArray
    @POST("/guts/api/v1/sug/shopping")
    suspend fun getShoppingSug(@Body request: RequestShoppingSugBean): ApiResponse<SugResponse>

    @NoParseArray
    @POST("/guts/api/v1/share/xhsnote")
    suspend fun generateXhsNote(@Body request: RequestXhsNoteBean): ApiResponse<RequestXhsNoteResponse>

    /**
     * exploreFeed and exploreAladdin accept the same RequestExploreFeedBean. One request object
     * can drive both endpoints, and a field added to it is sent to both.
     */
    @NoParseArray
    @POST("/guts/api/v1/explore/feed")
    suspend fun exploreFeed(@Body requestExploreFeedBean: RequestExploreFeedBean): ApiResponse<ExploreFeedBean>

    @NoParseArray
    @POST("/guts/api/v1/explore/aladdin")
    suspend fun exploreAladdin(@Body requestExploreFeedBean: RequestExploreFeedBean): ApiResponse<ExploreAladdinBean>

    @NoParseArray
    @POST("/guts/api/v1/link/analysis")
    suspend fun analyzeLinkContent(@Body requestLinkAnalysisBean: RequestLinkAnalysisBean): ApiResponse<LinkAnalysisData>

    @NoParseArray
    @POST("/guts/api/v1/user/collect/detail")
    suspend fun collectDetail(@Body requestCollectDetailBean: RequestCollectDetailBean): ApiResponse<CollectDetailBean>

    @NoParseArray
    @POST("/guts/api/v1/user/collect/cancel")
    suspend fun cancelCollect(@Body requestCancelCollectBean: RequestCancelCollectBean): ApiResponse<Any>

    /**
     * The preferred and source endpoints share both their request and response types and differ
     * only in path.
     */
    @NoParseArray
    @POST("/guts/api/v1/chat/message/preferred")
    suspend fun getPreferredSource(@Body request: RequestMessageSource): ApiResponse<MessageSourceBean>

    @NoParseArray
    @POST("/guts/api/v1/chat/message/source")
    suspend fun getMessageSource(@Body request: RequestMessageSource): ApiResponse<MessageSourceBean>

    @NoParseArray
    @POST("/guts/api/v1/user/feedback")
    suspend fun submitUserFeedback(@Body request: RequestUserFeedbackBean): ApiResponse<Any>

    /**
     * notifyFeedback and report both send a RequestReportBean, one under the guts group and one
     * under the lola group, so changing that bean alters both requests.
     */
    @NoParseArray
    @POST("/guts/api/v1/user/feedback/notify")
    suspend fun notifyFeedback(@Body requestReportBean: RequestReportBean):  ApiResponse<Boolean>

    /**
     * The payload is a map from string keys to RealFillIdBean values. One reply can hold several
     * entries, which callers look up by key, and they must handle a key that is absent.
     */
    @NoParseArray
    @POST("/guts/api/v1/file/decrypt")
    suspend fun fileIdExchange(@Body request: RequestFileIdExchangeBean): ApiResponse<Map<String, RealFillIdBean>>

    @NoParseArray
    @POST("/lola/backend/api/user/report")
    suspend fun report(@Body requestReportBean: RequestReportBean): ApiResponse<String>

    /**
     * config and update post empty bodies to the init paths, written here once without and once
     * with a leading slash.
     */
    @NoParseArray
    @POST("lola/backend/api/init/config")
    suspend fun config(): ApiResponse<ConfigBean>

    @NoParseArray
    @POST("/lola/backend/api/init/update_info")
    suspend fun update(): ApiResponse<UpdateInfoModel>

    @NoParseArray
    @GET("lola/backend/api/banner/weather")
    suspend fun weather(): ApiResponse<WeatherBean>

    /**
     * Posts the RequestInterceptBean to the chat cancel path and expects a String payload.
     */
    @NoParseArray
    @POST("lola/backend/api/chat/cancel")
    suspend fun intercept(@Body interceptBean: RequestInterceptBean): ApiResponse<String>

    @NoParseArray
    @POST("guts/api/v1/location/user")
    suspend fun location(): ApiResponse<LocationBean>

    @NoParseArray
    @POST("/lola/backend/api/search/suggestion")
    suspend fun suggestion(@Body request: RequestSuggestionBean): ApiResponse<SuggestionResponseBean>

    @NoParseArray
    @POST("/lola/backend/api/welcome/topic")
    suspend fun topic(@Body request: RequestTopicBean): ApiResponse<TopicResponseBean>

    @NoParseArray
    @POST("/guts/api/v1/share/create")
    suspend fun share(@Body request: RequestShareBean): ApiResponse<ShareUrlBean>

    @NoParseArray
    @POST("/guts/api/v1/share/picture")
    suspend fun sharePicture(@Body request: RequestSharePictureBean): ApiResponse<SharePictureBean>

    @NoParseArray
    @GET("https://edge.example/api/sns/octopus/router/longlinkconfig")
    suspend fun longLinkConfig(@Query("domain") domain: String,
                               @Query("field") field: Int,
                               @Query("user_id") userId: String): ApiResponse<LongLinkConfigBean>?

    @NoParseArray
    @POST("/guts/api/v1/onboarding/sub_welcome_query_v2")
    suspend fun welcomeQuery(@Body request: WelcomeQueryReqBean): ApiResponse<WelcomeQueryBean>

    /**
     * drSugList fetches with GET and taskSugs with POST, yet both decode into DRSugListResponse,
     * so a change to that bean affects both lists.
     */
    @NoParseArray
    @GET("/guts/api/v1/sug/dr/list")
    suspend fun drSugList(): ApiResponse<DRSugListResponse>

    @NoParseArray
    @POST("/guts/api/v1/package/list")
    suspend fun packageList(): ApiResponse<SkillPackageListResponse>

    @NoParseArray
    @POST("/guts/api/v1/task/sugs")
    suspend fun taskSugs(): ApiResponse<DRSugListResponse>

    /**
     * This method, queryTaskChatNotice and queryDRAvailableCount all reuse RequestTaskProgressBean
     * as their body. A field added to it is therefore sent to all three endpoints.
     */
    @NoParseArray
    @POST("/guts/api/v1/dr/task_progress/pull")
    suspend fun queryTaskProgress(@Body request: RequestTaskProgressBean): ApiResponse<TaskProgressResponse>

    @NoParseArray
    @POST("/guts/api/v1/task/chat/notice")
    suspend fun queryTaskChatNotice(@Body request: RequestTaskProgressBean): ApiResponse<TaskChatNoticeResponse>

    /**
     * Each ack has its own request bean and an untyped Any payload. Callers get no typed data back
     * and can act only on the ApiResponse itself.
     */
    @NoParseArray
    @POST("/guts/api/v1/dr/task_progress/ack")
    suspend fun sendTaskProgressAck(@Body request: RequestTaskProgressAck): ApiResponse<Any>

    @NoParseArray
    @POST("/guts/api/v1/task/notice/ack")
    suspend fun sendTaskNoticeAck(@Body request: RequestTaskNoticeAck): ApiResponse<Any>

    /**
     * Permission query and permission operate use separate request beans. Only the query returns a
     * typed response.
     */
    @NoParseArray
    @POST("/guts/api/v1/user/permission/query")
    suspend fun queryPermission(@Body request: QueryPermissionReqBean): ApiResponse<QueryPermissionResponse>

    @NoParseArray
    @POST("/guts/api/v1/user/permission/operate")
    suspend fun permissionOperate(@Body request: PermissionOperateReqBean): ApiResponse<Any>

    /**
     * The share-token check returns an untyped Any payload, so its result is not bound to a bean.
     */
    @NoParseArray
    @POST("/guts/api/v1/share/todots/share/check")
    suspend fun checkShareToken(@Body request: CheckShareTokenReqBean): ApiResponse<Any>

    @NoParseArray
    @POST("/guts/api/v1/dr/open")
    suspend fun queryDRAvailableCount(@Body request: RequestTaskProgressBean): ApiResponse<DRAvailableCountResponse>

    /**
     * Checkout operations return a typed CheckoutOperateResponse, while the pay callback below
     * returns Any.
     */
    @NoParseArray
    @POST("/guts/api/v1/order/operate")
    suspend fun checkoutOperate(@Body request: RequestCheckoutOperateBean): ApiResponse<CheckoutOperateResponse>

    @NoParseArray
    @POST("/guts/api/v1/order/pay_callback")
    suspend fun checkoutPayCallback(@Body request: RequestCheckoutPayCallbackBean): ApiResponse<Any>

    @NoParseArray
    @POST("/guts/api/v1/product/like")
    suspend fun productLike(@Body request: RequestProductLikeBean): ApiResponse<Any>

    /**
     * Posts an empty body and decodes the user's ban state into a UserBanBean.
     */
    @NoParseArray
    @POST("/guts/api/v1/user/ban/query")
    suspend fun queryUserBan(): ApiResponse<UserBanBean>
}
