/*
 * Fetches the skill package list from ChatService.packageList with no arguments and returns the
 * ApiResponse unchanged.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.SkillPackageListResponse
import com.qualenex.diandian.service.ChatService

suspend fun getPackageList(): ApiResponse<SkillPackageListResponse> {
    return RebekaApi.getRebekaApi(ChatService::class.java).packageList()
}
