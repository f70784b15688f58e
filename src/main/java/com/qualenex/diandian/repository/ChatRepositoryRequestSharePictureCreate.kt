/*
 * Wraps a sharePicture request as a suspend lambda that returns a SharePictureBean response.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestSharePictureBean
import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.service.ChatService

class ChatRepositoryRequestSharePictureCreate(val requestBean: RequestSharePictureBean) :
    suspend () -> ApiResponse<SharePictureBean> {
    /**
     * The return is declared non-null; ChatService is looked up anew on every invoke, and the same
     * bean is resent each time.
     */
    override suspend fun invoke(): ApiResponse<SharePictureBean> =
        RebekaApi.getRebekaApi(ChatService::class.java).sharePicture(requestBean)
}
