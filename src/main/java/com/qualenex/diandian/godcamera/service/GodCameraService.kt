/*
 * Declares the Retrofit endpoints for the god-camera feature. Each one is a suspend POST whose
 * payload comes back wrapped in ApiResponse, so callers must invoke them from a coroutine. Calls
 * without parameters send no body, and the others serialize a single request object as the body.
 * getTemplateList posts the GodCameraSug model itself, so any field added to that model changes
 * what the server receives. submitPictureAction and deletePicture carry no data payload, only the
 * wrapper.
 */
package com.qualenex.diandian.godcamera.service

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.godcamera.bean.BloggerPicksResponse
import com.qualenex.diandian.godcamera.bean.GodCameraChatResponse
import com.qualenex.diandian.godcamera.bean.GodCameraRecommendResponse
import com.qualenex.diandian.godcamera.bean.GodCameraSugResponse
import com.qualenex.diandian.godcamera.bean.MasterLensResponse
import com.qualenex.diandian.godcamera.bean.PackageListResponse
import com.qualenex.diandian.godcamera.bean.PictureListResponse
import com.qualenex.diandian.godcamera.bean.RequestDeletePictureBean
import com.qualenex.diandian.godcamera.bean.RequestGenerateShareContentBean
import com.qualenex.diandian.godcamera.bean.RequestGodCameraPictureActionBean
import com.qualenex.diandian.godcamera.bean.RequestGodCameraSugBean
import com.qualenex.diandian.godcamera.bean.RequestPictureListBean
import com.qualenex.diandian.godcamera.bean.ShareContentResponse
import com.qualenex.diandian.godcamera.model.GodCameraSug
import com.lorvodex.skynet.annotations.NoParseArray
import kotlin.Unit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each path begins with "/", so Retrofit resolves it against the host of the base URL and drops
 * any path the base URL carries. A base URL that includes a path segment will therefore not prefix
 * these endpoints. The paths share the /guts/api/v1 prefix but split into god_camera, share,
 * package and sug groups, so moving one feature's routes means editing several annotations.
 */
interface GodCameraService {

    /**
     * 创建神图相机对话接口
     */
    @NoParseArray
    @POST("/guts/api/v1/god_camera/chat")
    suspend fun createGodCameraChat(): ApiResponse<GodCameraChatResponse>

    /**
     * 获取推荐接口
     */
    @NoParseArray
    @POST("/guts/api/v1/god_camera/recommend")
    suspend fun getGodCameraRecommend(): ApiResponse<GodCameraRecommendResponse>

    /**
     * 提交照片行为接口
     */
    @NoParseArray
    @POST("/guts/api/v1/god_camera/picture/action")
    suspend fun submitPictureAction(
        @Body body: RequestGodCameraPictureActionBean
    ): ApiResponse<Unit>

    /**
     * 生成分享文案接口
     */
    @NoParseArray
    @POST("/guts/api/v1/share/generate/content")
    suspend fun generateShareContent(
        @Body body: RequestGenerateShareContentBean
    ): ApiResponse<ShareContentResponse>

    /**
     * 照片列表接口
     */
    @NoParseArray
    @POST("/guts/api/v1/god_camera/picture/list")
    suspend fun getPictureList(
        @Body body: RequestPictureListBean
    ): ApiResponse<PictureListResponse>

    /**
     * 获取模板列表
     */
    @NoParseArray
    @POST("/guts/api/v1/god_camera/template_list")
    suspend fun getTemplateList(
        @Body body: GodCameraSug
    ): ApiResponse<BloggerPicksResponse>

    /**
     * 删除照片接口
     */
    @NoParseArray
    @POST("/guts/api/v1/god_camera/picture/delete")
    suspend fun deletePicture(
        @Body body: RequestDeletePictureBean
    ): ApiResponse<Unit>

    /**
     * 获取套餐列表接口
     */
    @NoParseArray
    @POST("/guts/api/v1/package/list")
    suspend fun getPackageList(): ApiResponse<PackageListResponse>

    /**
     * 获取 sug 接口
     */
    @NoParseArray
    @POST("/guts/api/v1/sug/god_camera")
    suspend fun getSug(
        @Body body: RequestGodCameraSugBean
    ): ApiResponse<GodCameraSugResponse>

    /**
     * 获取大师镜头列表接口
     */
    @NoParseArray
    @POST("/guts/api/v1/god_camera/master_lens")
    suspend fun getMasterLensList(): ApiResponse<MasterLensResponse>

}
