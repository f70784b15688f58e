/*
 * Repository of suspend functions for verification codes, account binding, logout and logoff,
 * bound-user lookup, XHS account bind and merge, and fast login. Each function fetches the
 * LoginService from RebekaApi.getRebekaApi, makes one call inside BaseRepository's executeHttp,
 * and returns the resulting ApiResponse. The class keeps no state between calls, so it enforces no
 * call order; sequences such as requesting a code before checking it are up to the caller.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.BaseRepository
import com.qualenex.diandian.bean.BindXHSResponse
import com.qualenex.diandian.bean.MergeInfoBean
import com.qualenex.diandian.bean.RequestCheckVerifyCode
import com.qualenex.diandian.bean.RequestFastLogin
import com.qualenex.diandian.bean.RequestVerifyCode
import com.qualenex.diandian.bean.RequestXhsLogin
import com.qualenex.diandian.bean.RequestXhsMerge
import com.qualenex.diandian.bean.UserBindBean
import com.qualenex.diandian.bean.UserInfoBean
import com.qualenex.diandian.service.LoginService

class LoginRepository : BaseRepository() {

    /**
     * Uses the same request type as getBindVerifyCode; only the service endpoint differs, so the
     * login and bind flows stay separate.
     */
    suspend fun getVerifyCode(request: RequestVerifyCode): ApiResponse<String> {
        return executeHttp {
            RebekaApi.getRebekaApi(LoginService::class.java).getVerifyCode(request)
        }
    }

    /**
     * A successful check yields a UserInfoBean, the same payload type as fastLogin.
     */
    suspend fun checkVerifyCode(request: RequestCheckVerifyCode): ApiResponse<UserInfoBean> {
        return executeHttp {
            RebekaApi.getRebekaApi(LoginService::class.java).checkVerifyCode(request)
        }
    }


    suspend fun getBindVerifyCode(request: RequestVerifyCode): ApiResponse<String> {
        return executeHttp {
            RebekaApi.getRebekaApi(LoginService::class.java).getBindVerifyCode(request)
        }
    }
    /**
     * The body is typed Any, so callers get no typed payload and should rely only on the
     * response's success or failure.
     */
    suspend fun checkBindVerifyCode(request: RequestCheckVerifyCode): ApiResponse<Any> {
        return executeHttp {
            RebekaApi.getRebekaApi(LoginService::class.java).checkBindVerifyCode(request)
        }
    }


    suspend fun logout(): ApiResponse<Boolean> {
        return executeHttp {
            RebekaApi.getRebekaApi(LoginService::class.java).logout()
        }
    }
    /**
     * Same Boolean response shape as logout but calls a different service method, so the two
     * cannot be swapped.
     */
    suspend fun logoff(): ApiResponse<Boolean> {
        return executeHttp {
            RebekaApi.getRebekaApi(LoginService::class.java).logoff()
        }
    }

    suspend fun getBindUserInfo(): ApiResponse<UserBindBean> {
        return executeHttp {
            RebekaApi.getRebekaApi(LoginService::class.java).getBindUserInfo()
        }
    }

    /**
     * Binding returns a BindXHSResponse, while merging takes a separate RequestXhsMerge and
     * returns a MergeInfoBean.
     */
    suspend fun bindXhsAccount(request: RequestXhsLogin): ApiResponse<BindXHSResponse> {
        return executeHttp {
            RebekaApi.getRebekaApi(LoginService::class.java).bindXhsAccount(request)
        }
    }

    suspend fun mergeXhsAccount(request: RequestXhsMerge): ApiResponse<MergeInfoBean> {
        return executeHttp {
            RebekaApi.getRebekaApi(LoginService::class.java).mergeXhsAccount(request)
        }
    }
    suspend fun fastLogin(request: RequestFastLogin): ApiResponse<UserInfoBean> {
        return executeHttp {
            RebekaApi.getRebekaApi(LoginService::class.java).fastLogin(request)
        }
    }
}
