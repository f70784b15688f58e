/*
 * Describes one suggestion entry; every field has a default, so callers may set only content.
 */
package com.qualenex.diandian.skill.model

data class SkillSug(
    val content: String = "",
    val sugType: String = "",
    val hasArrow: Boolean = false,
    val hasTemplateList: Boolean = false,
    val prompt: String = "",
    val extra: String = "",
)
