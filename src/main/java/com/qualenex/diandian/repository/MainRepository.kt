/*
 * Gives callers one suspend method per chat backend operation, each getting the ChatService proxy
 * from RebekaApi.getRebekaApi and returning that service call's ApiResponse unchanged. No state is
 * kept between calls, so the methods can run in any order, but only from a coroutine or another
 * suspend function. Errors stay inside ApiResponse for callers to check, and getLongLinkConfig is
 * the only method that adds a check of its own.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.BaseRepository
import com.qualenex.diandian.bean.ConfigBean
import com.qualenex.diandian.bean.HistoryBean
import com.qualenex.diandian.bean.LocationBean
import com.qualenex.diandian.bean.LongLinkConfigBean
import com.lorvodex.longlink.GlobalContext
import com.qualenex.diandian.bean.RequestFeedBackBean
import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.bean.RequestInterceptBean
import com.qualenex.diandian.bean.RequestShareBean
import com.qualenex.diandian.bean.RequestSuggestionBean
import com.qualenex.diandian.bean.RequestTopicBean
import com.qualenex.diandian.bean.RequestWelcomeBean
import com.qualenex.diandian.bean.RequestWordSegBean
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.bean.SuggestionResponseBean
import com.qualenex.diandian.bean.TopicResponseBean
import com.qualenex.diandian.bean.WeatherBean
import com.qualenex.diandian.bean.WordSegBean
import com.qualenex.diandian.model.DataFragment
import com.qualenex.diandian.model.MessageWrapper
import com.qualenex.diandian.service.ChatService

class MainRepository : BaseRepository() {

    /**
     * Takes no parameters, so nothing from the caller goes into the request.
     */
    suspend fun config(): ApiResponse<ConfigBean> {
        return RebekaApi.getRebekaApi(ChatService::class.java).config()
    }


    suspend fun feedback(request: RequestFeedBackBean): ApiResponse<String> {
        return RebekaApi.getRebekaApi(ChatService::class.java).feedback(request)
    }


    /**
     * configKey is the user id; the domain is the long link's global domain. No caller gives a
     * "field" value, so 0 is sent.
     */
    suspend fun getLongLinkConfig(configKey: String): ApiResponse<LongLinkConfigBean> {
        // The !! turns a null from longLinkConfig into a NullPointerException thrown here, so
        // callers get a non-null ApiResponse or an exception, never null.
        // GlobalContext.globalDomain is read on each call, so a changed domain is used by the next
        // request.
        return RebekaApi.getRebekaApi(ChatService::class.java)
            .longLinkConfig(GlobalContext.globalDomain, 0, configKey)!!
    }


    suspend fun history(request: RequestHistoryBean): ApiResponse<HistoryBean> {
        return RebekaApi.getRebekaApi(ChatService::class.java).history(request)
    }

    suspend fun intercept(request: RequestInterceptBean): ApiResponse<String> {
        return RebekaApi.getRebekaApi(ChatService::class.java).intercept(request)
    }

    suspend fun location(): ApiResponse<LocationBean> {
        return RebekaApi.getRebekaApi(ChatService::class.java).location()
    }


    /**
     * Unlike signal, sends no request body and returns a DataFragment.
     */
    suspend fun newWelcome(): ApiResponse<DataFragment> {
        return RebekaApi.getRebekaApi(ChatService::class.java).newWelcome()
    }


    /**
     * The name differs from the service method: this forwards to share.
     */
    suspend fun requestShare(request: RequestShareBean): ApiResponse<ShareUrlBean> {
        return RebekaApi.getRebekaApi(ChatService::class.java).share(request)
    }

    suspend fun requestSuggestion(request: RequestSuggestionBean): ApiResponse<SuggestionResponseBean> {
        return RebekaApi.getRebekaApi(ChatService::class.java).suggestion(request)
    }

    suspend fun requestTopic(request: RequestTopicBean): ApiResponse<TopicResponseBean> {
        return RebekaApi.getRebekaApi(ChatService::class.java).topic(request)
    }

    /**
     * Forwards to getWordSeg, not a service method named requestWordSeg.
     */
    suspend fun requestWordSeg(request: RequestWordSegBean): ApiResponse<WordSegBean> {
        return RebekaApi.getRebekaApi(ChatService::class.java).getWordSeg(request)
    }

    /**
     * Takes a RequestWelcomeBean, yet returns a MessageWrapper rather than the DataFragment that
     * newWelcome gives.
     */
    suspend fun signal(request: RequestWelcomeBean): ApiResponse<MessageWrapper> {
        return RebekaApi.getRebekaApi(ChatService::class.java).signal(request)
    }

    suspend fun weather(): ApiResponse<WeatherBean> {
        return RebekaApi.getRebekaApi(ChatService::class.java).weather()
    }

}
