/*
 * Exposes the session endpoints of SessionService (title edit, list, delete, delete check, sidebar
 * notice) as suspend functions, each running its call inside BaseRepository's executeHttp block.
 * Every method looks up the service through RebekaApi at call time and returns the ApiResponse it
 * gets. Only title editing inspects the outcome, showing a toast for some failures before passing
 * the response on.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.BaseRepository
import com.qualenex.common.network.HttpError
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.SessionDeleteCheckRequest
import com.qualenex.diandian.bean.SessionDeleteCheckResponse
import com.qualenex.diandian.bean.SessionDeleteRequest
import com.qualenex.diandian.bean.SessionEditTitleRequest
import com.qualenex.diandian.bean.SessionListRequest
import com.qualenex.diandian.bean.SessionListResponse
import com.qualenex.diandian.bean.SidebarNoticeBean
import com.qualenex.diandian.service.SessionService

class SessionRepository : BaseRepository() {

    suspend fun editSessionTitle(request: SessionEditTitleRequest): ApiResponse<Any?> {
        return executeHttp {
            val response = RebekaApi.getRebekaApi(SessionService::class.java).editSessionTitle(request)
            if (!response.isSuccess) {
                val code = response.code
                // Show the server message for failures other than the common error
                if (code == null || code != HttpError.COMMON_ERROR.code) {
                    // A failure with no message shows nothing, while a null code still counts as
                    // differing from the common error and is toasted.
                    response.msg?.let {
                        CommonToast.showToast(it)
                    }
                }
            }
            // The response is returned whether or not it succeeded, so callers still decide how to
            // handle a failed edit.
            return@executeHttp response
        }
    }

    suspend fun getSessionList(request: SessionListRequest): ApiResponse<SessionListResponse?> {
        return executeHttp {
            RebekaApi.getRebekaApi(SessionService::class.java).getSessionList(request)
        }
    }

    suspend fun deleteSession(request: SessionDeleteRequest): ApiResponse<Any?> {
        return executeHttp {
            RebekaApi.getRebekaApi(SessionService::class.java).deleteSession(request)
        }
    }

    /**
     * This class does not enforce running this check before deleteSession; callers choose the
     * order.
     */
    suspend fun checkDeleteSession(request: SessionDeleteCheckRequest): ApiResponse<SessionDeleteCheckResponse?> {
        return executeHttp {
            RebekaApi.getRebekaApi(SessionService::class.java).checkDeleteSession(request)
        }
    }

    suspend fun getSidebarNotice(): ApiResponse<SidebarNoticeBean?> {
        return executeHttp {
            RebekaApi.getRebekaApi(SessionService::class.java).getSidebarNotice()
        }
    }
}
