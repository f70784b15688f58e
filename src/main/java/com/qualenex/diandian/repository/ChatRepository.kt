/*
 * Turns each chat service request into a suspend function that hands a single call to
 * BaseRepository.executeHttp and returns its ApiResponse. Most methods call the file-level
 * ChatService instance api. submitFeedback and the four permission toggles instead call top-level
 * functions of this same package. submitFeedback does the most work of any method here: it splits
 * a media list into images and videos and builds the request bean itself. The api instance is the
 * only state the methods share, and no method relies on another having been called first.
 */
package com.qualenex.diandian.repository

import com.google.gson.JsonObject
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestUserFeedbackBean
import com.qualenex.diandian.bean.UserFeedbackMediaBean
import com.qualenex.common.network.BaseRepository
import com.qualenex.diandian.bean.CheckShareTokenReqBean
import com.qualenex.diandian.bean.CheckoutOperateResponse
import com.qualenex.diandian.bean.DRAvailableCountResponse
import com.qualenex.diandian.bean.DRSugListResponse
import com.qualenex.diandian.bean.DeleteTopicBean
import com.qualenex.diandian.bean.GenerateLongImageBean
import com.qualenex.diandian.bean.GenerateLongImageResponse
import com.qualenex.diandian.bean.HistoryBean
import com.qualenex.diandian.bean.LoadingDetailResponse
import com.qualenex.diandian.bean.LoadingMessageListResponse
import com.qualenex.diandian.bean.LocationBean
import com.qualenex.diandian.bean.ProfileBean
import com.qualenex.diandian.bean.QueryPermissionReqBean
import com.qualenex.diandian.bean.QueryPermissionResponse
import com.qualenex.diandian.bean.RealFillIdBean
import com.qualenex.diandian.bean.RequestCancelCollectBean
import com.qualenex.diandian.bean.RequestCheckoutOperateBean
import com.qualenex.diandian.bean.RequestCheckoutPayCallbackBean
import com.qualenex.diandian.bean.RequestCreateCollectBean
import com.qualenex.diandian.bean.RequestCreateCollectResponse
import com.qualenex.diandian.bean.RequestDRReportBean
import com.qualenex.diandian.bean.RequestDeleteTopic
import com.qualenex.diandian.bean.RequestFileIdExchangeBean
import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.bean.RequestLoadingDetailBean
import com.qualenex.diandian.bean.RequestLoadingMessageListBean
import com.qualenex.diandian.bean.RequestReportBean
import com.qualenex.diandian.bean.RequestShareBean
import com.qualenex.diandian.bean.RequestSharePictureBean
import com.qualenex.diandian.bean.RequestShoppingSugBean
import com.qualenex.diandian.bean.RequestSugCreateBean
import com.qualenex.diandian.bean.RequestTaskNoticeAck
import com.qualenex.diandian.bean.RequestTaskProgressAck
import com.qualenex.diandian.bean.RequestTaskProgressBean
import com.qualenex.diandian.bean.RequestTopicListBean
import com.qualenex.diandian.bean.RequestTopicMessageBean
import com.qualenex.diandian.bean.RequestXhsNoteBean
import com.qualenex.diandian.bean.RequestXhsNoteResponse
import com.qualenex.diandian.bean.ModifyProfileBean
import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.bean.SkillPackageListResponse
import com.qualenex.diandian.bean.SugResponse
import com.qualenex.diandian.bean.TaskChatNoticeResponse
import com.qualenex.diandian.bean.TaskProgressResponse
import com.qualenex.diandian.bean.TopicListBean
import com.qualenex.diandian.bean.UserBanBean
import com.qualenex.diandian.bean.UserConfigBean
import com.qualenex.diandian.bean.WelcomeQueryBean
import com.qualenex.diandian.bean.WelcomeQueryReqBean
import com.qualenex.diandian.service.ChatService

// Shared service instance; the request lambdas reach it without capturing the repository.
private val api = RebekaApi.getRebekaApi(ChatService::class.java)

/**
 * Open so that subclasses can override single calls. Every method passes one ChatService call to
 * executeHttp from BaseRepository and returns that ApiResponse unchanged. Nothing is cached,
 * retried or mapped here.
 */
open class ChatRepository : BaseRepository() {

    suspend fun location(): ApiResponse<LocationBean> {
        // Takes no request bean; the service call carries no arguments from this layer.
        return executeHttp { api.location() }
    }

    suspend fun history(bean: RequestHistoryBean): ApiResponse<HistoryBean> {
        return executeHttp { api.history(bean) }
    }
    suspend fun getMessagesByTopic(bean: RequestTopicMessageBean): ApiResponse<HistoryBean> {
        // Returns the same HistoryBean type as history, so callers can handle both results with
        // one code path.
        return executeHttp { api.getMessagesByTopic(bean) }
    }

    suspend fun topicList(bean: RequestTopicListBean): ApiResponse<TopicListBean> {
        return executeHttp { api.topicList(bean) }
    }

    suspend fun share(bean: RequestShareBean): ApiResponse<ShareUrlBean> {
        return executeHttp { api.share(bean) }
    }

    suspend fun sharePictureCreate(bean: RequestSharePictureBean): ApiResponse<SharePictureBean> {
        // The repository name differs from the service method sharePicture, so a search for one
        // name will not find the other.
        return executeHttp { api.sharePicture(bean) }
    }

    suspend fun getPackageList(): ApiResponse<SkillPackageListResponse> {
        // Delegates to the service method packageList, which has a different name from this
        // method.
        return executeHttp { api.packageList() }
    }

    suspend fun updateProfile(bean: ModifyProfileBean): ApiResponse<ProfileBean> {
        return executeHttp { api.updateProfile(bean) }
    }

    suspend fun getProfile(): ApiResponse<ProfileBean> {
        return executeHttp { api.getProfile() }
    }

    suspend fun sugCreate(bean: RequestSugCreateBean): ApiResponse<SugResponse> {
        return executeHttp { api.sugCreate(bean) }
    }

    suspend fun deleteTopic(topic: RequestDeleteTopic): ApiResponse<DeleteTopicBean> {
        return executeHttp { api.deleteTopic(topic) }
    }

    // The body maps each String key to a RealFillIdBean; an empty map is passed through as
    // returned, with no lookup or check for missing keys here.
    suspend fun fileIdExchange(bean: RequestFileIdExchangeBean): ApiResponse<Map<String, RealFillIdBean>> {
        return executeHttp { api.fileIdExchange(bean) }
    }

    /**
     * 提交用户反馈；附件按视频/图片分开，file_id 为换取到的签名地址
     */
    suspend fun submitFeedback(content: String, contact: String, logUrl: String, media: List<Pair<Boolean, String>>): ApiResponse<Any> {
        // partition keeps order and routes pairs whose first value is true to videos and all
        // others to images. For example, [(true,"a"),(false,"b"),(false,"c")] gives videos [a] and
        // images [b,c]. An empty media list sends two empty lists.
        val (videos, images) = media.partition { it.first }
        // Every attachment gets the fixed scene "other", and its fileId is the pair's second
        // string used unchanged. The contact argument goes into the userContact field.
        val bean = RequestUserFeedbackBean(
            content = content,
            logUrl = logUrl,
            userContact = contact,
            images = images.map { UserFeedbackMediaBean(scene = "other", fileId = it.second) },
            videos = videos.map { UserFeedbackMediaBean(scene = "other", fileId = it.second) }
        )
        // The bean is built before the lambda, so the block only sends it. The qualified name
        // picks the package-level submitUserFeedback rather than a ChatService method.
        return executeHttp { com.qualenex.diandian.repository.submitUserFeedback(bean) }
    }

    suspend fun welcomeQuery(bean: WelcomeQueryReqBean): ApiResponse<WelcomeQueryBean> {
        return executeHttp { api.welcomeQuery(bean) }
    }

    suspend fun checkShareToken(bean: CheckShareTokenReqBean): ApiResponse<Any> {
        // The body is typed Any, so any typed fields in the result are not available through this
        // method.
        return executeHttp { api.checkShareToken(bean) }
    }


    suspend fun createCollect(bean: RequestCreateCollectBean): ApiResponse<RequestCreateCollectResponse> {
        return executeHttp { api.createCollect(bean) }
    }

    // The body is a raw Gson JsonObject with no typed mapping, so callers must read fields by name
    // and handle absent ones themselves.
    suspend fun getDRReport(bean: RequestDRReportBean): ApiResponse<JsonObject> {
        return executeHttp { api.getDRReport(bean) }
    }

    suspend fun getDrSugList(): ApiResponse<DRSugListResponse> {
        // Calls the service method drSugList. getTaskSugs returns the same DRSugListResponse type
        // from a different endpoint.
        return executeHttp { api.drSugList() }
    }

    suspend fun getTaskSugs(): ApiResponse<DRSugListResponse> {
        return executeHttp { api.taskSugs() }
    }

    suspend fun getLoadingMessageList(bean: RequestLoadingMessageListBean): ApiResponse<LoadingMessageListResponse> {
        return executeHttp { api.getLoadingMessageList(bean) }
    }

    suspend fun queryTaskProgress(bean: RequestTaskProgressBean): ApiResponse<TaskProgressResponse> {
        return executeHttp { api.queryTaskProgress(bean) }
    }
    // The body is typed Any, so callers get no typed fields from it through this method. The same
    // holds for sendTaskNoticeAck and checkoutPayCallback.
    suspend fun sendTaskProgressAck(ack: RequestTaskProgressAck): ApiResponse<Any> {
        return executeHttp { api.sendTaskProgressAck(ack) }
    }

    // Uses the same RequestTaskProgressBean type as queryTaskProgress, so one request bean can
    // serve both calls.
    suspend fun queryDRAvailableCount(bean: RequestTaskProgressBean): ApiResponse<DRAvailableCountResponse> {
        return executeHttp { api.queryDRAvailableCount(bean) }
    }

    suspend fun openPushPermission(enable: Boolean): ApiResponse<Any> {
        // The full package qualification is needed because, inside this class, an unqualified
        // openPushPermission(enable) resolves to this member method, and the method would then
        // call itself instead of the top-level function.
        return executeHttp { com.qualenex.diandian.repository.openPushPermission(enable) }
    }

    suspend fun openTaskPushPermission(enable: Boolean): ApiResponse<Any> {
        // Qualified for the same reason as openPushPermission: an unqualified call would resolve
        // to this member method.
        return executeHttp { com.qualenex.diandian.repository.openTaskPushPermission(enable) }
    }

    suspend fun operatePersonalizedRecommend(enable: Boolean): ApiResponse<Any> {
        // Qualified so the call reaches the same-named top-level function and not this member.
        return executeHttp { com.qualenex.diandian.repository.operatePersonalizedRecommend(enable) }
    }

    suspend fun operateMemoryPermission(enable: Boolean): ApiResponse<Any> {
        // Qualified so the call reaches the same-named top-level function and not this member.
        return executeHttp { com.qualenex.diandian.repository.operateMemoryPermission(enable) }
    }
    suspend fun getPermissionList(): ApiResponse<QueryPermissionResponse> {
        // Both permission queries use the same queryPermission endpoint. This one sends a bean
        // built with the no-argument constructor.
        return executeHttp { api.queryPermission(QueryPermissionReqBean()) }
    }
    suspend fun getPermissionsByKeys(keys: List<String>): ApiResponse<QueryPermissionResponse> {
        // The keys list goes into the bean unchanged. An empty list is still sent as a keys list;
        // it is not switched to the no-argument form that getPermissionList uses.
        return executeHttp { api.queryPermission(QueryPermissionReqBean(keys)) }
    }

    suspend fun loadingDetail(bean: RequestLoadingDetailBean): ApiResponse<LoadingDetailResponse> {
        // Delegates to the service method getLoadingDetail, which has a different name from this
        // method.
        return executeHttp { api.getLoadingDetail(bean) }
    }

    suspend fun queryTaskChatNotice(bean: RequestTaskProgressBean): ApiResponse<TaskChatNoticeResponse> {
        // Takes the same RequestTaskProgressBean as queryTaskProgress and queryDRAvailableCount.
        // sendTaskNoticeAck is the matching acknowledgement call.
        return executeHttp { api.queryTaskChatNotice(bean) }
    }
    suspend fun sendTaskNoticeAck(ack: RequestTaskNoticeAck):ApiResponse<Any> {
        return executeHttp { api.sendTaskNoticeAck(ack) }
    }

    suspend fun notifyFeedback(bean: RequestReportBean): ApiResponse<Boolean> {
        // The body is a Boolean, which is carried inside the ApiResponse and not checked here.
        return executeHttp { api.notifyFeedback(bean) }
    }


    suspend fun shareXhsNote(bean: RequestXhsNoteBean): ApiResponse<RequestXhsNoteResponse> {
        // The repository name differs from the service method generateXhsNote.
        return executeHttp { api.generateXhsNote(bean) }
    }


    suspend fun requestLongImageUrl(bean: GenerateLongImageBean): ApiResponse<GenerateLongImageResponse> {
        // The repository name differs from the service method generateLongImageUrl.
        return executeHttp { api.generateLongImageUrl(bean) }
    }

    suspend fun queryUserBan(): ApiResponse<UserBanBean> {
        return executeHttp { api.queryUserBan() }
    }

    suspend fun checkoutOperate(bean: RequestCheckoutOperateBean): ApiResponse<CheckoutOperateResponse> {
        // checkoutPayCallback is the other checkout call. Nothing in this class links the two
        // calls or enforces an order between them.
        return executeHttp { api.checkoutOperate(bean) }
    }

    suspend fun checkoutPayCallback(bean: RequestCheckoutPayCallbackBean): ApiResponse<Any> {
        return executeHttp { api.checkoutPayCallback(bean) }
    }

    suspend fun cancelCollect(bean: RequestCancelCollectBean): ApiResponse<Any> {
        // cancelCollect is the counterpart of createCollect, but it takes its own bean and returns
        // an untyped Any body.
        return executeHttp { api.cancelCollect(bean) }
    }
    suspend fun checkXhsDataAuth(): ApiResponse<UserConfigBean> {
        // Takes no arguments and returns a UserConfigBean.
        return executeHttp { api.checkXhsDataAuth() }
    }

    suspend fun getShoppingSug(bean: RequestShoppingSugBean): ApiResponse<SugResponse> {
        // Returns SugResponse, the same type as sugCreate, so suggestion results from both calls
        // share one model.
        return executeHttp { api.getShoppingSug(bean) }
    }
}
