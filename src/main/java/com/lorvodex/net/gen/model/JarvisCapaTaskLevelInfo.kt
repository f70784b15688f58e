package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * 任务积分等级信息
 *
 * @param nowLevel 当前等级
 * @param nextLevel 下一等级
 * @param taskNum 等级内任务总个数
 * @param taskFinished 等级内完成任务个数
 * @param growthProgressUrl 成长页链接
 * @param taskProgression 阶段任务进度
 * @param levelProgression 升级进度
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaTaskLevelInfo(

    // 当前等级
    @Json(name = "now_level")
    val nowLevel: String? = null,

    // 下一等级
    @Json(name = "next_level")
    val nextLevel: String? = null,

    // 等级内任务总个数
    @Json(name = "task_num")
    val taskNum: BigDecimal? = null,

    // 等级内完成任务个数
    @Json(name = "task_finished")
    val taskFinished: BigDecimal? = null,

    // 成长页链接
    @Json(name = "growth_progress_url")
    val growthProgressUrl: String? = null,

    // 阶段任务进度
    @Json(name = "task_progression")
    val taskProgression: String? = null,

    // 升级进度
    @Json(name = "level_progression")
    val levelProgression: String? = null
)
