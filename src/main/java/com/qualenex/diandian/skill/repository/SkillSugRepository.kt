package com.qualenex.diandian.skill.repository

import com.qualenex.common.network.ApiResponse

/** Repository for skill sug data. */
interface SkillSugRepository {
    /**
     * The remote implementation turns failures into a success with an empty list.
     */
    suspend fun fetchSkillSug(request: SkillSugRequest): ApiResponse<SkillSugResponse>
}
