/*
 * Holds one like request and, when the instance is called as a function, sends it through
 * ChatService.productLike.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.diandian.bean.RequestProductLikeBean
import com.qualenex.diandian.service.ChatService

/**
 * 描述：商品点赞
 */
class ChatRepositoryProductLike(private val bean: RequestProductLikeBean) {
    /**
     * Looks up the ChatService from RebekaApi on every call, so the same instance can resend the
     * same bean.
     */
    suspend operator fun invoke() =
        RebekaApi.getRebekaApi(ChatService::class.java).productLike(bean)
}
