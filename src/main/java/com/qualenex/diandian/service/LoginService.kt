package com.qualenex.diandian.service

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.BindXHSResponse
import com.qualenex.diandian.bean.MergeInfoBean
import com.qualenex.diandian.bean.RequestCheckVerifyCode
import com.qualenex.diandian.bean.RequestFastLogin
import com.qualenex.diandian.bean.RequestVerifyCode
import com.qualenex.diandian.bean.RequestXhsLogin
import com.qualenex.diandian.bean.RequestXhsMerge
import com.qualenex.diandian.bean.UserBindBean
import com.qualenex.diandian.bean.UserInfoBean
import com.lorvodex.skynet.annotations.NoParseArray
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 用于用户登录和用户信息获取
 */
interface LoginService {

    /**
     * 发送验证码
     */
    @NoParseArray
    @POST("guts/api/v1/login/sendVerifyCode")
    suspend fun getVerifyCode(@Body request: RequestVerifyCode): ApiResponse<String>

    /**
     * 校验验证码
     */
    @NoParseArray
    @POST("guts/api/v1/login/checkVerifyCode")
    suspend fun checkVerifyCode(@Body request: RequestCheckVerifyCode): ApiResponse<UserInfoBean>

    /**
     * 小红书登录接口
     */
    @NoParseArray
    @POST("/guts/api/v1/login/xhs")
    suspend fun xhsLogin(@Body request: RequestXhsLogin): ApiResponse<UserInfoBean>

    /**
     * 退出登录
     */
    @NoParseArray
    @POST("guts/api/v1/login/logout")
    suspend fun logout(): ApiResponse<Boolean>

    /**
     * 注销
     */
    @NoParseArray
    @POST("guts/api/v1/user/cancel")
    suspend fun logoff(): ApiResponse<Boolean>

    /**
     * 快速登录
     */
    @NoParseArray
    @POST("lola/backend/api/login/fastLogin")
    suspend fun fastLogin(@Body request: RequestFastLogin): ApiResponse<UserInfoBean>

    // ========== 小红书账号绑定相关 ==========

    /**
     * 绑定信息
     */
    @NoParseArray
    @POST("guts/api/v1/user/profile/bind/info")
    suspend fun getBindUserInfo(): ApiResponse<UserBindBean>

    /**
     * 小红书绑定接口
     */
    @NoParseArray
    @POST("guts/api/v1/user/bind/xhs")
    suspend fun bindXhsAccount(@Body request: RequestXhsLogin): ApiResponse<BindXHSResponse>

    /**
     * 发送绑定手机验证码
     */
    @NoParseArray
    @POST("guts/api/v1/user/bind/phone/send")
    suspend fun getBindVerifyCode(@Body request: RequestVerifyCode): ApiResponse<String>

    /**
     * 校验绑定手机验证码
     */
    @NoParseArray
    @POST("guts/api/v1/user/bind/phone/verify")
    suspend fun checkBindVerifyCode(@Body request: RequestCheckVerifyCode): ApiResponse<Any>

    /**
     * 小红书账号合并接口
     */
    @NoParseArray
    @POST("guts/api/v1/user/bind/merge")
    suspend fun mergeXhsAccount(@Body request: RequestXhsMerge): ApiResponse<MergeInfoBean>

}
