/*
 * Suspending pass-through that forwards a WelcomeQueryReqBean to ChatService.welcomeQuery and
 * returns the WelcomeQueryBean response unchanged.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.WelcomeQueryBean
import com.qualenex.diandian.bean.WelcomeQueryReqBean
import com.qualenex.diandian.service.ChatService

suspend fun welcomeQuery(bean: WelcomeQueryReqBean): ApiResponse<WelcomeQueryBean> {
    // A client is obtained through RebekaApi on each call, with no local caching.
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    return rebekaApi.welcomeQuery(bean)
}
