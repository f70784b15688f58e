/*
 * Queries the user ban state through ChatService when called.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.diandian.service.ChatService

class ChatRepositoryQueryUserBan{

    /**
     * Sends no request body; the result type comes from ChatService.queryUserBan.
     */
    suspend operator fun invoke() =
        RebekaApi.getRebekaApi(ChatService::class.java).queryUserBan()
}
