/*
 * Serves a fixed suggestion list for each pack id after a short pause, with no network call,
 * through the SkillSugRepository contract. fetchSkillSug looks the id up in a static map and falls
 * back to a shared default list.
 */
package com.qualenex.diandian.skill.repository

import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.ApiSuccessResponse
import com.qualenex.diandian.skill.model.SkillSug
import kotlinx.coroutines.delay

/**
 * Mock 实现，返回硬编码推荐文案
 */
class MockSkillSugRepositoryImpl : SkillSugRepository {

    override suspend fun fetchSkillSug(request: SkillSugRequest): ApiResponse<SkillSugResponse> {
        // Suspends for 200 ms without blocking the thread before answering.
        delay(200L)
        // Any id missing from the three keys yields defaultSuggestions, so the returned list is
        // never empty.
        val list = suggestionsByPackId[request.packId] ?: defaultSuggestions
        // Always wraps the list in a success response; no error response is ever produced.
        return ApiSuccessResponse(
            SkillSugResponse(sugList = list)
        )
    }

    companion object {
        private val suggestionsByPackId: Map<String, List<SkillSug>> = mapOf(
            "1a7fde5b-2947-456c-9a9f-f22b15bb7128" to listOf(
                SkillSug(content = "周末去哪玩"),
                SkillSug(content = "帮我规划三天行程"),
                SkillSug(content = "附近好玩的地方"),
                SkillSug(content = "出门要带什么"),
            ),
            "741d2fb0-75d3-4595-a45d-801fc9cbfcaf" to listOf(
                SkillSug(content = "这件值不值得买"),
                SkillSug(content = "帮我比比同款"),
                SkillSug(content = "有没有平替"),
                SkillSug(content = "现在入手合适吗"),
            ),
            "e3f4b5d9-1c7a-4f92-90b1-2d3e4f56789a" to listOf(
                SkillSug(content = "拍出大片感"),
                SkillSug(content = "这个角度怎么样"),
                SkillSug(content = "帮我修一下"),
                SkillSug(content = "换个风格"),
            ),
        )

        /**
         * Fallback of four entries, returned for any pack id not found in suggestionsByPackId.
         */
        private val defaultSuggestions: List<SkillSug> = listOf(
            SkillSug(content = "做个色彩测试"),
            SkillSug(content = "这件衣服还能怎么搭"),
            SkillSug(content = "周末约会穿什么"),
            SkillSug(content = "今天穿什么"),
        )
    }
}
