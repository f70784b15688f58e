/*
 * Suspends while sending a share-picture request through a ChatService client and returns its
 * ApiResponse wrapping a SharePictureBean, with no retry, caching or error handling of its own.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestSharePictureBean
import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.service.ChatService

suspend fun requestSharePictureCreate(bean: RequestSharePictureBean): ApiResponse<SharePictureBean> {
    val api = RebekaApi.getRebekaApi(ChatService::class.java)
    return api.sharePicture(bean)
}
