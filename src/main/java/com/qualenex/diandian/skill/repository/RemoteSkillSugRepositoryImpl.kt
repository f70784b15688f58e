/*
 * Routes a skill sug request by packId to one of two backends and maps each reply into a
 * SkillSugResponse. One id calls chatRepository.getDrSugList without using any request data. The
 * other turns request.imageFiles into image-tagged SugFile entries and sends them to
 * godCameraRepository.getSug. Every path returns ApiSuccessResponse, so an unknown packId, a
 * nonzero code or null data all give an empty list rather than an error.
 */
package com.qualenex.diandian.skill.repository

import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.ApiSuccessResponse
import com.qualenex.diandian.godcamera.bean.RequestGodCameraSugBean
import com.qualenex.diandian.godcamera.bean.SugFile
import com.qualenex.diandian.godcamera.bean.SugItem
import com.qualenex.diandian.godcamera.repository.GodCameraRepository
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.skill.model.SkillSug
import com.lorvodex.xhs.log.XHSLog

/**
 * 按 packId 分发：
 * - 旅行 pack → ChatRepository.getDrSugList
 * - GodCamera pack → GodCameraRepository.getSug
 *
 * 响应统一映射到 SkillSug 类型。
 */
class RemoteSkillSugRepositoryImpl(
    private val chatRepository: ChatRepository = ChatRepository(),
    private val godCameraRepository: GodCameraRepository = GodCameraRepository()
) : SkillSugRepository {

    override suspend fun fetchSkillSug(request: SkillSugRequest): ApiResponse<SkillSugResponse> {
        XHSLog.infoAppLog(
            "dian-RemoteSkillSugRepo",
            "fetchSkillSug: packId=${request.packId}, imageCount=${request.imageFiles.size}"
        )
        // Matching is exact string equality on packId, and any value other than these two falls to
        // the else branch.
        return when (request.packId) {
            "1a7fde5b-2947-456c-9a9f-f22b15bb7128" -> fetchTravelSug()
            "e3f4b5d9-1c7a-4f92-90b1-2d3e4f56789a" -> fetchGodCameraSug(request)
            else -> {
                XHSLog.warnAppLog(
                    "dian-RemoteSkillSugRepo",
                    "fetchSkillSug: unknown packId=${request.packId}, return empty"
                )
                ApiSuccessResponse(SkillSugResponse(emptyList()))
            }
        }
    }

    /** 旅行：走 ChatRepository 的 sug 列表 */
    private suspend fun fetchTravelSug(): ApiResponse<SkillSugResponse> {
        val response = chatRepository.getDrSugList()
        val data = response.data
        XHSLog.infoAppLog(
            "dian-RemoteSkillSugRepo",
            "fetchTravelSug: code=${response.code}, sugSize=${data?.sugList?.size}"
        )
        // Success needs both code 0 and non-null data; for example, code 0 with null data still
        // yields an empty list.
        if (response.code == CODE_SUCCESS && data != null) {
            return ApiSuccessResponse(
                SkillSugResponse(data.sugList.map { SkillSug(it) })
            )
        }
        return ApiSuccessResponse(SkillSugResponse(emptyList()))
    }

    /** GodCamera：传入图片 file 列表 */
    private suspend fun fetchGodCameraSug(request: SkillSugRequest): ApiResponse<SkillSugResponse> {
        // Each image becomes one SugFile tagged 1, so two images give two entries in the same
        // order.
        val files = request.imageFiles.map { SugFile(it.fileId, it.signedUrl, FILE_TAG_IMAGE) }
        // No chat session is sent, so the body carries only the file list.
        val body = RequestGodCameraSugBean(chatSessionId = null, files = files)
        val response = godCameraRepository.getSug(body)
        val data = response.data
        XHSLog.infoAppLog(
            "dian-RemoteSkillSugRepo",
            "fetchGodCameraSug: code=${response.code}, sugSize=${data?.sugList?.size}, filesCount=${files.size}"
        )
        // Unlike the travel path, items with empty content are dropped before mapping, so three
        // items with one blank content give two SkillSug.
        if (response.code == CODE_SUCCESS && data != null) {
            return ApiSuccessResponse(
                SkillSugResponse(
                    data.sugList
                        .filter { it.content.isNotEmpty() }
                        .map { convertSugItem(it) }
                )
            )
        }
        return ApiSuccessResponse(SkillSugResponse(emptyList()))
    }

    companion object {
        private const val CODE_SUCCESS = 0
        /**
         * Tag attached to every SugFile built from request.imageFiles.
         */
        private const val FILE_TAG_IMAGE = 1
    }
}

/**
 * Arguments are passed by position, so their order must match the SkillSug constructor.
 */
private fun convertSugItem(item: SugItem): SkillSug =
    SkillSug(item.content, item.desc, item.isRecommended, item.isNew, item.icon, item.extra)
