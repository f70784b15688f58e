package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 创作任务数据 Res
 *
 * @param taskLevelInfo 任务等级信息 Model
 * @param ideaUserInfo 用户等级信息 Model
 * @param taskInfo 任务信息列表 Model
 */

@JsonClass(generateAdapter = true)
data class JarvisCapaAuthoringDateRes(
    /* 任务等级信息 Model */
    @Json(name = "task_level_info")
    val taskLevelInfo: JarvisCapaTaskLevelInfo? = null,

    /* 用户等级信息 Model */
    @Json(name = "idea_user_info")
    val ideaUserInfo: JarvisCapaIdeaUserInfo? = null,

    /* 任务信息列表 Model */
    @Json(name = "task_info")
    val taskInfo: JarvisCapaTaskInfoList? = null,
)
