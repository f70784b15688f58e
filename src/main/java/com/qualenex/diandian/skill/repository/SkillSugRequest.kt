package com.qualenex.diandian.skill.repository

/** 获取 sug 列表请求。 */
data class SkillSugRequest(
    val packId: String,
    val imageFileIds: List<String> = emptyList(),
    val imageFiles: List<SkillSugImageFile> = emptyList(),
    val draftText: String = ""
)
