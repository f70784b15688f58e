package com.qualenex.diandian.skill.repository

import com.qualenex.diandian.skill.model.SkillSug

/** 获取 sug 列表响应。 */
data class SkillSugResponse(
    val sugList: List<SkillSug>
)
