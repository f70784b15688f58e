/*
 * Provides ten suspend methods, each forwarding to the GodCameraService method of the same name.
 * Every call gets the service through RebekaApi.getRebekaApi, runs it inside the inherited
 * executeHttp, and returns the ApiResponse that executeHttp produces. The class holds no state of
 * its own, so the calls are independent and need no particular order. Because every method
 * suspends, callers must invoke them from a coroutine.
 */
package com.qualenex.diandian.godcamera.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.BaseRepository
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
import com.qualenex.diandian.godcamera.service.GodCameraService

/**
 * The class inherits executeHttp from BaseRepository, and every method uses it. The class declares
 * no fields.
 */
class GodCameraRepository : BaseRepository() {

    suspend fun getSug(request: RequestGodCameraSugBean): ApiResponse<GodCameraSugResponse> {
        return executeHttp { RebekaApi.getRebekaApi(GodCameraService::class.java).getSug(request) }
    }

    /**
     * This method takes the GodCameraSug model instead of a Request-prefixed bean and hands that
     * object straight to the service.
     */
    suspend fun getTemplateList(sug: GodCameraSug): ApiResponse<BloggerPicksResponse> {
        return executeHttp { RebekaApi.getRebekaApi(GodCameraService::class.java).getTemplateList(sug) }
    }

    /**
     * The service call here has no arguments.
     */
    suspend fun getMasterLensList(): ApiResponse<MasterLensResponse> {
        return executeHttp { RebekaApi.getRebekaApi(GodCameraService::class.java).getMasterLensList() }
    }

    suspend fun createGodCameraChat(): ApiResponse<GodCameraChatResponse> {
        return executeHttp {
            RebekaApi.getRebekaApi(GodCameraService::class.java).createGodCameraChat()
        }
    }

    suspend fun getPictureList(request: RequestPictureListBean): ApiResponse<PictureListResponse> {
        return executeHttp { RebekaApi.getRebekaApi(GodCameraService::class.java).getPictureList(request) }
    }

    /**
     * The result is typed ApiResponse<Unit>, so there is no payload to read. A caller can only
     * inspect the response wrapper itself.
     */
    suspend fun deletePicture(request: RequestDeletePictureBean): ApiResponse<Unit> {
        return executeHttp { RebekaApi.getRebekaApi(GodCameraService::class.java).deletePicture(request) }
    }

    /**
     * Like deletePicture, this method returns ApiResponse<Unit> and carries no response payload.
     */
    suspend fun submitPictureAction(request: RequestGodCameraPictureActionBean): ApiResponse<Unit> {
        return executeHttp { RebekaApi.getRebekaApi(GodCameraService::class.java).submitPictureAction(request) }
    }

    suspend fun generateShareContent(request: RequestGenerateShareContentBean): ApiResponse<ShareContentResponse> {
        return executeHttp { RebekaApi.getRebekaApi(GodCameraService::class.java).generateShareContent(request) }
    }

    /**
     * This method passes no arguments, as do getMasterLensList, createGodCameraChat and
     * getPackageList.
     */
    suspend fun getGodCameraRecommend(): ApiResponse<GodCameraRecommendResponse> {
        return executeHttp { RebekaApi.getRebekaApi(GodCameraService::class.java).getGodCameraRecommend() }
    }

    suspend fun getPackageList(): ApiResponse<PackageListResponse> {
        return executeHttp { RebekaApi.getRebekaApi(GodCameraService::class.java).getPackageList() }
    }
}
