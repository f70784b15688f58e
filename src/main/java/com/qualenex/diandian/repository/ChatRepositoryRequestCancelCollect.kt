/*
 * Holds one cancel-collect request and sends it through ChatService when called.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.diandian.bean.RequestCancelCollectBean
import com.qualenex.diandian.service.ChatService

class ChatRepositoryRequestCancelCollect(private val bean:RequestCancelCollectBean) {
    /**
     * Looks up the service on every call and returns whatever ChatService.cancelCollect returns.
     */
    suspend operator fun invoke() =
        RebekaApi.getRebekaApi(ChatService::class.java).cancelCollect(bean)
}
