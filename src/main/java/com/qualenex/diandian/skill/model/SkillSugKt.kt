@file:JvmName("SkillSugKt")

package com.qualenex.diandian.skill.model

import com.qualenex.diandian.godcamera.model.GodCameraSug

/**
 * 把技能推荐转成 GodCameraSug。
 */
fun SkillSug.toGodCameraSug(): GodCameraSug = GodCameraSug(
    sugType = sugType,
    content = content,
    prompt = prompt,
    hasArrow = hasArrow,
    hasTemplateList = hasTemplateList,
    extra = extra,
)
