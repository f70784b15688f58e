/*
 * Holds one collect-detail request and sends it through ChatService when called.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.diandian.bean.RequestCollectDetailBean
import com.qualenex.diandian.service.ChatService

class ChatRepositoryRequestCollectDetail(private val bean: RequestCollectDetailBean) {
    /**
     * Looks up the service on every call and returns whatever ChatService.collectDetail returns.
     */
    suspend operator fun invoke() =
        RebekaApi.getRebekaApi(ChatService::class.java).collectDetail(bean)
}
