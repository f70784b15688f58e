package com.qualenex.diandian.service

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.SessionDeleteCheckRequest
import com.qualenex.diandian.bean.SessionDeleteCheckResponse
import com.qualenex.diandian.bean.SessionDeleteRequest
import com.qualenex.diandian.bean.SessionEditTitleRequest
import com.qualenex.diandian.bean.SessionListRequest
import com.qualenex.diandian.bean.SessionListResponse
import com.qualenex.diandian.bean.SidebarNoticeBean
import com.lorvodex.skynet.annotations.NoParseArray
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Session 会话管理相关接口
 */
interface SessionService {

    /**
     * 获取 Session 列表
     */
    @NoParseArray
    @POST("/guts/api/v1/chat/list")
    suspend fun getSessionList(@Body request: SessionListRequest): ApiResponse<SessionListResponse?>

    /**
     * 修改 Session 标题
     */
    @NoParseArray
    @POST("/guts/api/v1/chat/edit_title")
    suspend fun editSessionTitle(@Body request: SessionEditTitleRequest): ApiResponse<Any?>

    /**
     * 删除 Session 检查
     */
    @NoParseArray
    @POST("/guts/api/v1/chat/delete/check")
    suspend fun checkDeleteSession(@Body request: SessionDeleteCheckRequest): ApiResponse<SessionDeleteCheckResponse?>

    /**
     * 删除 Session
     */
    @NoParseArray
    @POST("/guts/api/v1/chat/delete")
    suspend fun deleteSession(@Body request: SessionDeleteRequest): ApiResponse<Any?>

    /**
     * 获取侧边栏消息提醒
     * 无请求参数
     * 返回字段见 SidebarNoticeBean
     */
    @NoParseArray
    @POST("/guts/api/v1/task/sidebar/notice")
    suspend fun getSidebarNotice(): ApiResponse<SidebarNoticeBean?>
}
